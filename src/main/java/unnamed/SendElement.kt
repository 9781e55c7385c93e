/*
 * A waiting send in a channel queue that holds the element and the suspended sender's
 * continuation. tryResumeSend claims the continuation and returns the resume token, or null if the
 * claim fails. completeSend resumes the continuation with that token, and resumeWithClosed fails
 * it with the channel's send exception.
 */
package unnamed

import kotlin.coroutines.resumeWithException

class SendElement(
        override val element: Any?,
        cont: Continuation2<Unit>
) : ChannelSendBase() {
    val continuation = cont

    override fun resumeWithClosed(closed: Closed<*>) {
        continuation.resumeWithException(closed.sendException())
    }

    override fun tryResumeSend(nodeToken: LinkedListNode.Handle?): Symbol? {
        val token = this.continuation.tryResume(Unit, nodeToken?.descriptor)
        if (token != null) {
            nodeToken?.let { it.descriptor.finish(it) }
            return ResumeTokenHolder.resumeToken
        }
        return null
    }

    override fun completeSend() {
        this.continuation.completeResume(ResumeTokenHolder.resumeToken)
    }

    override fun toString(): String = "SendElement@${Logger2.hexAddress(this)}($element)"
}
