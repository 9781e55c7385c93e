package unnamed

/**
 * 可修改属性的抽象：在 [PropertyDescriptorInfo] 的基础上提供 [setter]。
 */
public interface SetterOwner : PropertyDescriptorInfo, PropertyDelegate2 {

    /** 当前属性的 setter 对象 */
    override val setter: Setter<*, *, *>

    /**
     * A setter is both a no-argument function of V and a three-argument function that returns
     * Unit.
     */
    public interface Setter<D, E, V> : ParamlessFunction<V>, TernaryFunction<D, E, V, Unit>
}
