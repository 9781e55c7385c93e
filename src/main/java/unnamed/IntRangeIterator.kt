/*
 * Iterates an arithmetic progression from first toward last by step.
 */
package unnamed

import java.util.NoSuchElementException

class IntRangeIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Iteration ends only when the value equals last; e.g. first 1, last 7, step 3 yields 1,
        // 4, 7, then hasNext turns false.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
