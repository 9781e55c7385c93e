package unnamed

/**
 * The reflection interface for a property.
 *
 * @param <V> the type of property value
 */
interface PropertyDescriptorInfo<V> : ReflectCallable<V> {
    /**
     * Returns `true` if this property is lateinit.
     */
    val isLateinit: Boolean

    /**
     * Returns `true` if this property is const.
     */
    val isConst: Boolean

    /**
     * Marker for accessor functions, adding nothing beyond FunctionModifiers.
     */
    interface Accessor<out V> : FunctionModifiers
}
