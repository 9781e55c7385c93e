/*
 * The receiving side of a channel: items are read through an iterator or the onReceive producer,
 * and cancel takes an optional cause.
 */
package unnamed

import java.util.concurrent.CancellationException

interface ReceiveChannel<out E> {

    val onReceive: Producer<E>

    operator fun iterator(): ChannelIterator<E>

    fun cancel(cause: CancellationException?)
}
