/*
 * A closed integer range with step 1 built on IntProgression. An empty range is one whose first
 * exceeds its last.
 */
package unnamed

class IntRange: IntProgression, ClosedRange<Int> {
    override val start: Int
        get() = first

    override val endInclusive: Int
        get() = last

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // Every empty range equals every other empty range, so IntRange(5, 3) equals EMPTY
            // even though their bounds differ.
            if (isEmpty() && other.isEmpty())
                return true
            else
                return first == other.first && last == other.last
        }
        return false
    }

    override fun hashCode(): Int {
        // Empty ranges all hash to -1 to match equals. A non-empty range such as 2..5 hashes to 31
        // * 2 + 5 = 67.
        if (isEmpty()) return -1
        return 31 * first + last
    }

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    constructor(start: Int, endInclusive: Int): super(start, endInclusive, 1)

    companion object {
        // Bounds 1 and 0 make first greater than last, so this range is empty.
        val EMPTY = IntRange(1, 0)

    }

}
