/*
 * Collector that silently drops every emitted value.
 */
package unnamed

internal object NoOpCollector : Collector<Nothing> {
    override suspend fun emit(value: Nothing) {}
}
