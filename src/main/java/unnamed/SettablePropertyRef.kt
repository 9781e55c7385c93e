/*
 * Property reference type that is also delegated and exposes a setter function.
 */
package unnamed

interface SettablePropertyRef<V> : PropertyDerivedFromLibrary<V>, DelegatedProperty<V> {

    val setter: Setter<V>

    interface Setter<V> : ParamlessFunction<V>, (V) -> Unit
}
