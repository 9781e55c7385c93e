/*
 * Holds five named Symbol objects that serve as markers for offer, poll, enqueue and close-handler
 * results; JvmField exposes each one as a static field.
 */
package unnamed

object Sentinels {
    @JvmField
    val offerSuccess: Any = Symbol("OFFER_SUCCESS")
    @JvmField
    val offerFailed: Any = Symbol("OFFER_FAILED")
    @JvmField
    val pollFailed: Any = Symbol("POLL_FAILED")
    @JvmField
    val enqueueFailed: Any = Symbol("ENQUEUE_FAILED")
    @JvmField
    val onCloseHandlerInvoked: Any = Symbol("ON_CLOSE_HANDLER_INVOKED")
}
