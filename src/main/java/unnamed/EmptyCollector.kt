/*
 * Collector whose emit returns at once and discards every value.
 */
package unnamed

internal class EmptyCollector : Collector<Any?> {
    override suspend fun emit(value: Any?) {} // Do nothing
}
