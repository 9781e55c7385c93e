/*
 * Adapts a Sequence to an Iterable. Each iterator() call asks the sequence for a new iterator.
 */
package unnamed

class SequenceIterable<T>(
        private val sequence: Sequence<T>
): Iterable<T>{
    override fun iterator(): Iterator<T> {
        return sequence.iterator()
    }
}
