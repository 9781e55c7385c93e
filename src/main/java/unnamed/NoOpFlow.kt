/*
 * Flow that completes at once without emitting anything.
 */
package unnamed

internal object NoOpFlow : Flow<Nothing> {
    override suspend fun collect(collector: Collector<Nothing>) {}
}
