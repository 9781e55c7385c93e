/*
 * Dispatched cancellable continuation that resumes its delegate inside the delegate's own thread
 * context.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class ResumeWithContinuation<T> constructor(
    context: CoroutineContext,
    uCont: Continuation<T?>
) : DispatchedCancellable<T?>(context, uCont) {
    /**
     * Converts the raw state to a Result, switches in the delegate context's thread state, then
     * resumes. The previous thread state is restored in finally, so it is put back even if
     * resumeWith throws.
     */
    override fun resumeWithResult(state: Any?) {
        val result = Logger2.recoverResult(state, delegate)
        val context = delegate.context
        val currentValue = ThreadContextUtils.updateThreadContext(context, null)
        try {
            delegate.resumeWith(result)
        } finally {
            ThreadContextUtils.restoreThreadContext(context, currentValue)
        }
    }
}
