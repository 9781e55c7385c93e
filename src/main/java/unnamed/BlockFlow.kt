/*
 * Implements a flow whose collection runs the supplied block with the collector and continuation.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class BlockFlow<T> constructor(val block: Function2<FlowCollector<in T>, Continuation<in UnitValue>, Any?>) : AbstractFlow<T>() {

    override fun doCollect(collector: FlowCollector<in T>, continuation: Continuation<in UnitValue>): Any? {
        val result = block.invoke(collector, continuation)
        // The suspension marker is passed through so the caller suspends; any other block result
        // is replaced by UnitValue.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return UnitValue
    }
}
