/*
 * Callable property descriptor that exposes its delegate object and a getter that is itself
 * callable.
 */
package unnamed

public interface DelegatedProperty<V> : PropertyDescriptorInfo<V>, Function0<V> {
    public val delegate: Any?
    public val getter: DelegatedPropertyGetter<V>

    public interface DelegatedPropertyGetter<V> : Function0<V>, PropertyDescriptorInfo.Accessor<V>
}
