/*
 * Holds an initial value of zero and reads the semaphore tuning properties when first used.
 */
package unnamed

object SemaphoreConfig {
    val initial: Int = 0

    init {
        Logger2.systemPropInt("kotlinx.coroutines.semaphore.maxSpinCycles", 100)
        Logger2.systemPropInt("kotlinx.coroutines.semaphore.segmentSize", 16)
    }
}
