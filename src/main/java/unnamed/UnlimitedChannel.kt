/*
 * Channel whose buffer is never full, so an offer fails only when the channel is closed. An offer
 * first tries the base path, which can hand the element to a waiting receiver. If no receiver
 * takes it, the element is appended as a buffered send node at the queue's tail.
 */
package unnamed

internal open class UnlimitedChannel<E> : AbstractChannel<E>() {

    final override val isBufferAlwaysEmpty: Boolean get() = true
    final override val isBufferEmpty: Boolean get() = true
    final override val isBufferAlwaysFull: Boolean get() = false
    final override val isBufferFull: Boolean get() = false

    override fun offerInternal(element: E): Any {
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === OFFER_SUCCESS -> return OFFER_SUCCESS
                result === OFFER_FAILED -> {
                    // try to buffer
                    val head = queue
                    val node = SendChannelBase.SendBuffered(element)
                    var sendResult: ReceiveOrClosed<*>?
                    while (true) {
                        val prev = head.prevNode
                        // A receiver or close node at the tail must be handled instead of
                        // buffering behind it. If it is a receiver, the outer loop retries the
                        // base offer.
                        if (prev is ReceiveOrClosed<*>) {
                            sendResult = prev
                            break
                        }
                        // A false result rereads the tail and tries the append again.
                        if (prev.addNext(node, head)) {
                            sendResult = null
                            break
                        }
                    }
                    when (sendResult) {
                        null -> return OFFER_SUCCESS
                        is Closed<*> -> return sendResult
                        else -> {} // retry
                    }
                }
                result is Closed<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }
}
