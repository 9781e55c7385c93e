package unnamed

import java.util.Arrays

/** Helpers that copy the elements of a collection into an array. */
object CollectionArrays {

    /** Used as a return value for empty collections. */
    val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

    /**
     * The collection's size is only a starting capacity. If fewer or more elements are iterated,
     * the array is trimmed or grown to the real count.
     */
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY_ARRAY
        }

        val it = collection.iterator()
        // A nonzero size with an empty iterator still yields the shared empty array.
        if (!it.hasNext()) return EMPTY_ARRAY

        var array = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            array[i++] = it.next()
            if (i >= array.size) {
                if (!it.hasNext()) return array

                // Grow the array by about half of its current size.
                var newSize = (i * 3 + 1) ushr 1 // ~1.5x, unsigned shift keeps an overflowed sum positive
                // newSize <= i only when 3i + 1 wrapped past 2^32. Growth then pins at
                // Integer.MAX_VALUE - 2, and fails with OutOfMemoryError once that limit is
                // reached.
                if (newSize <= i) {
                    // Check for overflow and pin to the largest possible array.
                    newSize = if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                    else Integer.MAX_VALUE - 2
                }

                array = array.copyOf(newSize)
            } else if (!it.hasNext()) {
                // Fewer elements than size: the result is trimmed to the i elements actually
                // copied.
                return array.copyOf(i)
            }
        }
    }

    /**
     * Follows the Collection.toArray(T[]) contract: os is reused when it is large enough, and the
     * slot after the last element is set to null.
     */
    fun toTypedArray(collection: Collection<*>, os: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // An empty collection returns os, with a null first slot marking the end.
            if (os.isNotEmpty()) os[0] = null
            return os
        }

        val it = collection.iterator()
        if (!it.hasNext()) {
            if (os.isNotEmpty()) os[0] = null
            return os
        }

        var array: Array<Any?>
        if (size <= os.size) {
            array = os
        } else {
            // A larger array of the same component type as os, so the caller's element type is
            // kept.
            val componentType = os.javaClass.componentType
            @Suppress("UNCHECKED_CAST") array = java.lang.reflect.Array.newInstance(componentType, size) as Array<Any?>
        }

        var i = 0
        while (true) {
            array[i++] = it.next()
            if (i >= array.size) {
                if (!it.hasNext()) return array

                // Grow the array by about half of its current size.
                var newSize = (i * 3 + 1) ushr 1 // ~1.5x, unsigned shift keeps an overflowed sum positive
                if (newSize <= i) {
                    // Check for overflow and pin to the largest possible array.
                    newSize = if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                    else Integer.MAX_VALUE - 2
                }

                array = Arrays.copyOf(array, newSize)
            } else if (!it.hasNext()) {
                // Reaching here means i < os.size, so os[i] is in bounds as the terminator.
                if (array === os) {
                    // Add null-terminating element.
                    os[i] = null
                    return os
                }
                // A freshly allocated array is trimmed to exactly i elements, with no terminator.
                return Arrays.copyOf(array, i)
            }
        }
    }
}
