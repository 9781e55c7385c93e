/*
 * A cancellable job continuation that hands each outcome to the wrapped delegate after passing it
 * through recoverResult. Exception outcomes go through the delegate's interceptor, and result
 * outcomes resume the delegate directly.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

internal open class DispatchedCancellable<in T>(
        context: CoroutineContext,
        @JvmField val delegate: Continuation<T>
) : CoroutineJobBase<T>(context, true), CoroutineStackFrame {

    final override val isCancellable: Boolean
        get() = true

    /** Resumes the delegate through its dispatcher. */
    override fun resumeWithException(outcome: Any?) {
        val delegate = delegate
        delegate.intercepted().resumeCancellableWith(recoverResult(outcome, delegate))
    }

    override fun resumeWithResult(outcome: Any?) {
        // Unlike the exception path, this resumes the delegate without calling intercepted() on
        // it.
        val delegate = delegate
        delegate.resumeWith(recoverResult(outcome, delegate))
    }
}
