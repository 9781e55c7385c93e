/*
 * Resumes a continuation with a result and picks how to do it. A DispatchedContinuation is handed
 * to its dispatcher, queued on this thread's active unconfined event loop, or resumed right here
 * inside that loop. Any other continuation is resumed directly. The in-place path marks the loop
 * as in use, checks the context's Job, swaps the thread context around the resume, and drains
 * queued unconfined events before releasing the loop. The two Symbol fields are created with the
 * object and are not read in this code.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object ContinuationResumer {

    val undefinedToken = Symbol("UNDEFINED")

    /**
     * Returns once the continuation has been dispatched, queued or run to its next suspension on
     * this thread.
     */
    fun <T> resumeWithDispatch(target: Continuation<T>, result: Result<T>) {
        val obj = result
        when {
            target is DispatchedContinuation<*> -> {
                val dispatched = target as DispatchedContinuation<T>
                // The state is computed up front because both deferred paths store it on the
                // continuation before handing it off.
                val state = Logger2.toState(obj)
                // The state and resume mode are stored before dispatch so the dispatcher can run
                // the continuation later from them.
                if (dispatched.dispatcher.isDispatchNeeded(dispatched.context)) {
                    dispatched._state = state
                    dispatched.resumeMode = 1
                    dispatched.dispatcher.dispatch(dispatched.context, dispatched)
                    return
                } else {
                    val eventLoop = EventLoopHolder.eventLoop()
                    // When an unconfined loop is already running on this thread, the continuation
                    // is queued on it instead of being resumed inside this call.
                    if (eventLoop.isUnconfinedLoopActive()) {
                        dispatched._state = state
                        dispatched.resumeMode = 1
                        eventLoop.dispatchUnconfined(dispatched)
                        return
                    } else {
                        // Marks the loop as in use. Each exit below decrements the count exactly
                        // once, whether the body succeeds, handleException succeeds or
                        // handleException throws.
                        eventLoop.incrementUseCount(true)
                        try {
                            val job = dispatched.context.get(Job)
                            var i = 0
                            // An inactive Job makes the continuation resume with the job's
                            // cancellation exception instead of result. Setting i to 1 skips the
                            // normal resume below.
                            if (job != null && !job.isActive) {
                                val cancellation = job.cancellationException
                                dispatched.resumeWith(Result.failure(cancellation))
                                i = 1
                            }
                            if (i == 0) {
                                val continuation = dispatched.continuation
                                val context: CoroutineContext = dispatched.context
                                // The continuation's thread context is installed for the resume,
                                // and the finally block restores it even if resumeWith throws.
                                val oldValue = updateThreadContext(context, dispatched.countOrElement)
                                try {
                                    continuation.resumeWith(result)
                                } finally {
                                    restoreThreadContext(context, oldValue)
                                }
                            }
                            // Drain the unconfined event loop
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (e: Throwable) {
                            // A throw from the resume or from the drain loop goes to
                            // handleException. If that also throws, the use count is released
                            // before the rethrow so it stays balanced.
                            try {
                                dispatched.handleException(e, null)
                            } catch (e1: Throwable) {
                                eventLoop.decrementUseCount(true)
                                throw e1
                            }
                        }
                        eventLoop.decrementUseCount(true)
                        return
                    }
                }
            }
            else -> {
                // Any other continuation type is resumed synchronously on the calling thread,
                // without dispatch or thread-context handling.
                target.resumeWith(result)
                return
            }
        }
    }
    val reusableClaimedToken = Symbol("REUSABLE_CLAIMED")
}
