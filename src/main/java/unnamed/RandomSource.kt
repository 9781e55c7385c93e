/*
 * Subclasses must also be a RandomHolder, since value() casts to it and draws the next int from
 * its Random.
 */
package unnamed

import java.util.Random

internal abstract class RandomSource : ValueProvider() {
    override fun value() = ((this as RandomHolder).threadLocalRandom.get() as Random).nextInt()
}
