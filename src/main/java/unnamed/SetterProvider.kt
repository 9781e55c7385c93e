package unnamed

/**
 * Interface that provides a setter for the property descriptor.
 */
public interface SetterProvider : PropertyDelegate,
    PropertyDescriptorInfo {
    /**
     * A SetterAction is both a no-argument function returning V and a function taking T and V that
     * returns Unit.
     */
    public val setter: SetterAction<*, *>

    /**
     * Interface that represents a setter action.
     * @param T the type of the property.
     * @param V the type of the value.
     */
    public interface SetterAction<T : Any?, V : Any?> : ParamlessFunction<V>,
        BinaryFunction<T, V, Unit>
}
