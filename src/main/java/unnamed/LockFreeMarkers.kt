/*
 * Declares two named Symbol markers and a helper that converts a delay in milliseconds to
 * nanoseconds, clamped to the range 0 to Long.MAX_VALUE.
 */
package unnamed

@JvmField
internal val REMOVED_TASK = Symbol("REMOVED_TASK")

@JvmField
internal val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")

internal fun delayToNanos(timeMillis: Long): Long =
        when {
            // A delay of zero or less gives 0; a delay of 2 gives 2,000,000.
            timeMillis <= 0 -> 0L
            // Saturates instead of overflowing the multiplication below
            timeMillis >= (Long.MAX_VALUE / 1_000_000L) -> Long.MAX_VALUE
            else -> timeMillis * 1_000_000L
        }
