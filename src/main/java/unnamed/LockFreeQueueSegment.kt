/*
 * Holds one segment of a lock-free queue: a ring array plus one long _state that packs both
 * indices and the frozen and closed flags, changed only by compare-and-set. offer claims the slot
 * at the insert index by advancing that index, then writes the element; poll reads the slot at the
 * remove index and advances it. nextSegment freezes the segment and copies the pending slots into
 * a segment of twice the capacity. After that, poll here returns FROZEN_SENTINEL and offer
 * redirects late writes through Placeholder entries.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * 基于循环数组的无锁队列段。
 *
 * [_state] 的低30位为取出位置，第30~59位为写入位置，第60位为冻结标志，第61位为关闭标志。
 * 段被冻结后，剩余元素会被复制到容量翻倍的下一个段。
 */
class LockFreeQueueSegment<E>(
    // 容量必须为2的N次方
    val capacity: Int,
    // 是否限于单个消费者
    val singleConsumer: Boolean
) {
    companion object {
        @JvmField
        val FROZEN_SENTINEL = Symbol("REMOVE_FROZEN")

        /**
         * Both updaters find their fields by name, so _next and _state must keep these names and
         * stay volatile.
         */
        @JvmField
        val NEXT_UPDATER: AtomicReferenceFieldUpdater<LockFreeQueueSegment<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeQueueSegment::class.java, Any::class.java, "_next")

        @JvmField
        val STATE_UPDATER: AtomicLongFieldUpdater<LockFreeQueueSegment<*>> =
            AtomicLongFieldUpdater.newUpdater(LockFreeQueueSegment::class.java, "_state")
    }

    // 掩码，确保数组下标不会超标
    val mask = capacity - 1

    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _state = 0L

    var array = AtomicReferenceArray<Any?>(capacity)

    init {
        // Indices are 30-bit fields, and capacity and mask can only be zero for a power-of-two
        // capacity, so index and mask picks the slot.
        check(mask <= 0x3fffffff)
        check(capacity and mask == 0)
    }

    /**
     * 返回 0 表示成功，1 表示队列已满或已冻结，2 表示已关闭。
     */
    fun offer(element: E): Int {
        while (true) {
            val state = _state

            // 已冻结或已关闭
            if (state and 0x3000000000000000L != 0L) {
                return if (state and 0x2000000000000000L != 0L) 2 else 1
            }
            // Despite the names, tail is the remove index and head the insert index. The segment
            // is full when insert plus 2 meets remove, so at most capacity minus 2 elements fit:
            // with capacity 8, remove 0 and insert 6, 8 and 7 = 0, so 1 is returned.
            val tail = (state and 0x3fffffffL).toInt()
            val head = ((state and 0xfffffffc0000000L) shr 30).toInt()
            val mask = mask

            // 队列满
            if ((head + 2) and mask == tail and mask) return 1

            // Several consumers clear a slot only after their CAS, so it can still be non-null
            // here; segments of 1024 or more slots that are at most half full spin on that.
            if (!singleConsumer && array[head and mask] != null) {
                // 多消费者时，该位置仍未被取走
                if (capacity >= 1024 && ((head - tail) and 0x3fffffff) <= (capacity shr 1)) {
                    continue
                }
                return 1
            }

            val newHead = (head + 1) and 0x3fffffff
            if (STATE_UPDATER.compareAndSet(
                    this,
                    state,
                    (state and 0xfffffffc0000000L.inv()) or (newHead.toLong() shl 30)
                )
            ) {
                array[head and mask] = element

                // 段已被冻结时，把元素写入后续段中对应的占位符
                var segment: LockFreeQueueSegment<E> = this
                // If a freeze came before this write, the copy may hold a Placeholder for this
                // index. Each successor's matching Placeholder is replaced, stopping at the first
                // slot that is not one.
                while (segment._state and 0x1000000000000000L != 0L) {
                    segment = segment.nextSegment()
                    val result = segment.array[segment.mask and head]
                    if (result is Placeholder && result.index == head) {
                        segment.array[segment.mask and head] = element
                    } else {
                        break
                    }
                }
                return 0
            }
        }
    }

    /**
     * Returns true if the segment is closed now or was already, false if it was frozen first.
     */
    fun close(): Boolean {
        while (true) {
            val state = _state
            // 已关闭
            if (state and 0x2000000000000000L != 0L) return true
            // 已冻结
            if (state and 0x1000000000000000L != 0L) return false

            val update = state or 0x2000000000000000L
            if (STATE_UPDATER.compareAndSet(this, state, update)) return true
        }
    }

    fun size(): Int {
        val state = _state
        val tail = (state and 0x3fffffffL).toInt()
        val head = ((state and 0xfffffffc0000000L) shr 30).toInt()
        return (head - tail) and 0x3fffffff
    }

    val isEmpty: Boolean get() {
        val state = _state
        val tail = (state and 0x3fffffffL).toInt()
        val head = ((state and 0xfffffffc0000000L) shr 30).toInt()
        return head == tail
    }

    @Suppress("UNCHECKED_CAST")
    fun nextSegment(): LockFreeQueueSegment<E> {
        while (true) {
            // 先确保当前段已被冻结
            var state = _state
            // Freeze first: with the frozen bit set, every other CAS on _state fails, so the
            // copied indices cannot move.
            if (state and 0x1000000000000000L == 0L) {
                val frozen = state or 0x1000000000000000L
                if (!STATE_UPDATER.compareAndSet(this, state, frozen)) continue
                state = frozen
            }

            while (true) {
                val next = _next
                // Only one candidate wins the CAS on _next; losing candidates are dropped and the
                // winner is returned.
                if (next != null) return next as LockFreeQueueSegment<E>
                NEXT_UPDATER.compareAndSet(this, null, LockFreeQueueSegment<E>(capacity * 2, singleConsumer).also { newNext ->
                    // 把剩余元素移到新段，空位用占位符代替
                    var indexTail = (state and 0x3fffffffL).toInt()
                    val indexHead = ((state and 0xfffffffc0000000L) shr 30).toInt()
                    while (indexTail and mask != indexHead and mask) {
                        // A slot that was claimed but not yet written becomes a Placeholder
                        // holding its index.
                        val element = array[indexTail and mask] ?: Placeholder(indexTail)
                        newNext.array[indexTail and newNext.mask] = element
                        indexTail++
                    }
                    // This is set before the CAS publishes the segment; it keeps both indices and
                    // any closed flag but drops the frozen bit.
                    newNext._state = state and 0x1000000000000000L.inv()
                })
            }
        }
    }

    /**
     * 取出队头元素；队列为空时返回 null，段已冻结时返回 [FROZEN_SENTINEL]。
     */
    fun poll(): Any? {
        var newHead = 0L
        var value: Any? = null
        while (true) {
            val state = _state
            if (state and 0x1000000000000000L != 0L) return FROZEN_SENTINEL
            val headInclTail = (state and 0x3fffffffL).toInt()
            val indexHead = headInclTail and mask
            val curTail = ((state and 0xfffffffc0000000L) shr 30).toInt()

            // 队列为空
            if (curTail and mask == indexHead) return null

            value = array[indexHead]
            // Null means an offer claimed the slot but has not written it yet; a single consumer
            // reports empty, several consumers spin.
            if (value == null) {
                if (singleConsumer) return null
                continue
            }
            // A Placeholder is waiting for a late offer's value, so the queue reads as empty for
            // now.
            if (value is Placeholder) return null

            newHead = ((headInclTail + 1) and 0x3fffffff).toLong()
            if (STATE_UPDATER.compareAndSet(this, state, (state and 0x3fffffffL.inv()) or newHead)) {
                // CAS 成功后可以安全地擦除内容
                array[mask and headInclTail] = null
                return value
            }
            if (singleConsumer) break
        }

        // 单消费者时 CAS 失败说明段被冻结，需要在后续段中移动头部指针
        var segment: LockFreeQueueSegment<E> = this
        // Each pass rereads the state and follows frozen segments, where indices carry over. On
        // the first unfrozen segment it sets only the remove index; a CAS lost to an offer just
        // repeats the pass.
        while (true) {
            val state = segment._state
            val head = (state and 0x3fffffffL).toInt()
            if (state and 0x1000000000000000L != 0L) {
                segment = segment.nextSegment()
            } else if (STATE_UPDATER.compareAndSet(segment, state, (state and 0x3fffffffL.inv()) or newHead)) {
                segment.array[segment.mask and head] = null
                return value
            }
        }
    }

    class Placeholder(val index: Int)
}
