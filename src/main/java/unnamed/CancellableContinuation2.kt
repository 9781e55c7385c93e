/*
 * A Continuation with extra resume operations: try to resume with a value or an error, resume
 * without dispatching, and finish a resume by token.
 */
package unnamed

import kotlin.coroutines.Continuation

public interface CancellableContinuation2<in T> : Continuation<T> {
    fun tryResume(value: T, idempotent: Any?): Any?
    fun tryResumeWithError(error: Throwable): Any?
    fun resumeUndispatched(dispatcher: Dispatcher, value: T)
    fun completeResume(token: Any)
}
