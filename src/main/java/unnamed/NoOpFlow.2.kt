package unnamed

/**
 * Flow of Any that declares no members of its own here.
 */
internal class NoOpFlow : Flow<kotlin.Any>
