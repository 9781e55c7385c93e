package unnamed

/**
 * Collector of Any that declares no members of its own here.
 */
internal class NoOpCollector : Collector<kotlin.Any>
