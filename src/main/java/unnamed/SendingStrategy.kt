/*
 * Offer protocol for a sender: prepare the offer, try to resume with an element and node handle
 * (returning a Symbol or null), then complete the offer.
 */
package unnamed

interface SendingStrategy<E> {
    fun prepareOffer(): Any?
    fun tryResumeOffer(element: E, desc: LinkedNode.Handle): Symbol?
    fun completeOffer(element: E)
}
