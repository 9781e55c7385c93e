/*
 * Flow that emits nothing and completes as soon as it is collected.
 */
package unnamed

internal object EmptyFlow : Flow<Nothing> {
    override suspend fun collect(collector: Collector<Nothing>) {}
}
