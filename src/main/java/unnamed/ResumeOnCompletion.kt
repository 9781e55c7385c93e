/*
 * Job completion handler that resumes the stored continuation with Unit when invoked, ignoring any
 * failure cause.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeOnCompletion(
    job: he1,
    private val continuation: Continuation<Unit>
) : JobNodeBase<he1>(job) {

    override fun invoke(throwable: Throwable?) {
        continuation.resume(Unit)
    }

    override fun toString(): String {
        return "ResumeOnCompletion[$continuation]"
    }
}
