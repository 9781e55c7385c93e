/*
 * Property descriptor that is also a Transform from T to V, with a typed getter and a delegate
 * lookup.
 */
package unnamed

public interface PropertyDelegate<T, V> : PropertyDescriptorInfo<V>, Transform<T, V> {
    public fun getDelegate(prop: T): Any?

    public interface Getter<T, V> : PropertyDescriptorInfo.Accessor<V>, Transform<T, V>

    public val getter: Getter<T, V>
}
