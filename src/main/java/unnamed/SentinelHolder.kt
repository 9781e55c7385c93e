/*
 * Holds one shared marker named "REMOVE_PREPARED", exposed as a static field to Java callers.
 */
package unnamed

internal object SentinelHolder {
    @JvmField
    val removedSentinel: Any = NamedMarker("REMOVE_PREPARED")
}
