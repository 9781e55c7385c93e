/*
 * Coroutine job whose result is read either by suspending in await or by joining a select
 * expression. Both paths reread the job state in a loop. A finished state yields the unboxed value
 * or throws the stored cause at once; otherwise the job is started and a completion handler is
 * registered to resume the waiter later.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Coroutine whose result can be awaited or selected.
 */
open class DeferredJob<T>(
    parent: CoroutineContext,
    status: Boolean
) : CoroutineJobBase<T>(parent, status), Producer<T>, AwaitSelectClause<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun await(): T {
        while (true) { // lock-free loop on state
            val state = getState()
            if (state !is JobHolder) { // already complete -- just return result
                if (state is ClosedResult) throw state.cause
                return ResumeMarkers.unbox(state) as T
            }
            // A negative result from startInternal loops to reread the state, while zero or more
            // falls through to suspend.
            if (startInternal(state) >= 0) break // wait
        }
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val cont = le1.AwaitingContinuation(uCont.intercepted(), this)
            // Cancelling the awaiting continuation disposes the completion handler, so a cancelled
            // await does not stay registered on this job.
            cont.invokeOnCancellation(CancelDisposer(invokeOnCompletion(false, true, AwaitResumeHandler(this, cont))))
            cont.getResult()
        }
    }

    override fun <R> registerSelect(select: CancellableContinuationRef<R>, block: suspend (T) -> R) {
        select as SelectionImpl
        while (true) { // lock-free loop on state
            val state = getState()
            if (select.isSelected()) return // already selected
            when {
                state !is JobHolder -> { // resumes are not participating in select
                    if (select.trySelect()) {
                        if (state is ClosedResult)
                            select.resumeSelectWithException(state.cause)
                        else
                            Logger2.startCoroutineUnintercepted(block, ResumeMarkers.unbox(state), select)
                    }
                    return
                }
                // Only a startInternal result of zero registers the select handler; any other
                // value loops and rereads the state.
                startInternal(state) == 0 -> { // not selected -- try select
                    select.disposeOnSelect(
                        invokeOnCompletion(false, true, SelectAwaitHandler(this, select, block))
                    )
                    return // and now we're registered
                }
            }
        }
    }
}
