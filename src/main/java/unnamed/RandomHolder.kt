/*
 * Holds a per-thread Random, created for each thread on its first get.
 */
package unnamed

import java.util.Random

class RandomHolder : BaseRandom() {
    @JvmField
    val threadLocalRandom = RandomThreadLocal()

    class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
