/*
 * Keeps nodes in an array-backed binary min-heap ordered by compareTo, with the smallest at index
 * 0. push appends and sifts up. removeAt fills the gap with the last node and sifts it up or down.
 * swap writes each moved node's new slot into its priority field.
 */
package unnamed

open class PriorityHeap<T>
        where T : PriorityQueueOps,
              T : Comparable<T> {

    @JvmField var heap: Array<T?>? = null //存放资源的地方——数组

    @Volatile @JvmField var _size = 0

    fun push(dl: T) {
        val node = dl as DelayTask.Node
        node.add(this)
        //资源扩容
        var a = heap ?: run {
            @Suppress("UNCHECKED_CAST")
            val array = arrayOfNulls<PriorityQueueOps?>(4) as Array<T?>//数量4
            heap = array
            array
        }
        if (_size >= a.size) {
            // A full array doubles, so the initial 4 slots become 8 on the fifth push.
            heap = a.copyOf(_size * 2).also { a = it }//数组变大
        }
        a[_size++] = dl//资源放进池子，并且自增
        node.index = _size - 1//记录该资源在数组中的位置
        siftUp(_size - 1)//向上互换
    }

    /**
     * 取到最小的节点，但是没删除
     */
    fun peek(): T? = heap?.get(0)

    /**
     * 删除任何index下标的Node
     */
    fun removeAt(index: Int): T {
        val a = heap!!
        // After the decrement, _size is the last node's index, so removing that index needs no
        // reordering.
        --_size
        if (index < _size) {
            swap(index, _size)//移动到最末尾，等会删
            var i = index
            var j = (i - 1) / 2
            // The parent of i is (i - 1) / 2 and its children are 2i + 1 and 2i + 2, so index 1
            // has children 3 and 4. A node smaller than its parent moves up; otherwise it sinks
            // toward its smaller child.
            if (i > 0 && a[i]!! < a[j]!!) {
                swap(i, j)
                siftUp(j)//向上互换
            } else { //树形降维的方式
                while (true) {
                    j = 2 * i + 1
                    if (j >= _size) break
                    if (j + 1 < _size && a[j + 1]!! < a[j]!!) j++
                    if (a[i]!! <= a[j]!!) break
                    swap(i, j)
                    i = j
                }
            }
        }
        val result = a[_size]!!//拿出资源最末尾
        result.add(null)
        result.priority = -1
        a[_size] = null//回收
        return result
    }


    fun siftUp(fromIndex: Int) {
        var i = fromIndex
        while (i > 0) {
            val a = heap!!
            val j = (i - 1) / 2
            if (a[j]!! <= a[i]!!) return
            swap(i, j)//树形升维的方式
            i = j
        }
    }

    fun swap(i: Int, j: Int) {
        val a = heap!!
        val ni = a[j]!!
        val nj = a[i]!!
        a[i] = ni
        a[j] = nj
        ni.priority = i
        nj.priority = j
    }
}
