package unnamed

import java.util.NoSuchElementException

/**
 * An iterator over an array.
 * @param T the type of the elements in the array.
 */
class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The index is stepped back so hasNext stays false. The bounds error becomes
            // NoSuchElementException, as Iterator requires.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
