/*
 * Coroutine wrapper that, when run as a Runnable, cancels itself with a
 * TimeoutCancellationException naming timeoutMillis; debugString appends the same limit.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.TimeoutCancellationException

class TimeoutCoroutine<U, T : U>(
        @JvmField val timeoutMillis: Long,
        uCont: Continuation<in U>
) : DispatchedCancellable<T>(uCont.context, uCont), Runnable {
    public override fun debugString(): String = super.debugString() + "(timeMillis=$timeoutMillis)"

    override fun run() {
        cancelCoroutine(TimeoutCancellationException("Timed out waiting for $timeoutMillis ms", this))
    }
}
