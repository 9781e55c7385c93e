/*
 * Holds a volatile long starting at 1. The shared numberUpdater changes it atomically, which
 * requires the field to be a volatile long.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class SequenceCounter {
    @Volatile
    private var number = 1L

    companion object {
        @JvmField
        val numberUpdater = AtomicLongFieldUpdater.newUpdater(SequenceCounter::class.java, "number")
    }
}
