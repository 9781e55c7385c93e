/*
 * Two-argument variant: a descriptor that is also a BinaryFunction from D and E to V, with a
 * matching getter and a delegate lookup.
 */
package unnamed

public interface PropertyDelegate2<D, E, V> : PropertyDescriptorInfo<V>, BinaryFunction<D, E, V> {
    public fun getDelegate(receiver: D, prop: E): Any?

    public interface Getter<D, E, V> : PropertyDescriptorInfo.Accessor<V>, BinaryFunction<D, E, V>

    public val getter: Getter<D, E, V>
}
