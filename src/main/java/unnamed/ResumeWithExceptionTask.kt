/*
 * Runnable that resumes a suspended continuation with the given exception, dispatching the
 * resumption through the continuation's interceptor.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException

class ResumeWithExceptionTask(private val continuation: Continuation<*>, private val exception: Exception) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        (continuation as Continuation<Any>).intercepted().resumeWithException(exception)
    }
}
