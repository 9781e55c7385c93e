/*
 * Send operation whose prepareOffer returns the offerSuccess sentinel, leaving complete(closed
 * rf1) to subclasses.
 */
package unnamed

abstract class AbstractRemoveOp<E> : qk1(), SendingStrategy<E> {

    override fun prepareOffer(): Any {
        return ChannelSentinels.offerSuccess
    }

    abstract fun complete(closed: rf1<*>)
}
