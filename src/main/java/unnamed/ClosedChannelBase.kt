/*
 * A channel whose state checks are fixed: always full, empty and closed for both sending and
 * receiving.
 */
package unnamed

open class ClosedChannelBase<E> : AbstractChannel<E>() {
    /**
     * Final overrides, so subclasses cannot change any of the four answers.
     */
    final override fun isFullImpl(): Boolean = true
    final override fun isEmptyImpl(): Boolean = true
    final override fun isClosedForSend(): Boolean = true
    final override fun isClosedForReceive(): Boolean = true
}
