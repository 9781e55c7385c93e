package unnamed

/**
 * Collector of Any that declares no members of its own here.
 */
internal class NoOpAnyCollector : Collector<kotlin.Any>
