/*
 * Combines fd1 with ChannelHolder and exposes the underlying holder through channelHolder().
 */
package unnamed

interface CoroutineScope2<E> : fd1, ChannelHolder<E> {
    fun channelHolder(): ChannelHolder<E>
}
