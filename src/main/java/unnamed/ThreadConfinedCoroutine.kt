/*
 * Coroutine tied to one thread that may block waiting for it; on completion it wakes that thread
 * so it can resume.
 */
package unnamed

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class ThreadConfinedCoroutine<T>(
    context: CoroutineContext,
    private val thread: Thread,
    private val scope: EventLoop?
) : CoroutineJobBase<T>(context, true) {

    override val isScopedCoroutine: Boolean get() = true

    override fun afterCompletion(state: Any?) {
        // wake the waiting thread when completed from another thread
        if (Thread.currentThread() != thread) {
            // Unparking is skipped on the owning thread, because that thread cannot be parked
            // while it is running this code.
            LockSupport.unpark(thread)
        }
    }
}
