/*
 * Runs a suspending block under a time limit by wrapping the caller's continuation in a
 * TimeoutCoroutine. setupTimeout schedules that coroutine as a Runnable on the context's Delay and
 * ties the returned handle to completion. It then starts the block undispatched in the current
 * frame and returns the result directly, or suspends when the block or its children are still
 * running.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * 运行一段代码，超时未完成时取消并抛出 [TimeoutCancellationException]。
 */
suspend fun <T> withTimeout(timeoutMillis: Long, block: suspend CoroutineScope.() -> T): T {
    // A zero or negative limit throws before anything is scheduled or run.
    if (timeoutMillis <= 0L) throw TimeoutCancellationException("Timed out immediately")
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        setupTimeout(TimeoutCoroutine(timeoutMillis, uCont), block)
    }
}

@Suppress("UNCHECKED_CAST")
private fun <U, T : U> setupTimeout(
    coroutine: TimeoutCoroutine<U, T>,
    block: suspend CoroutineScope.() -> T
): Any? {
    // schedule cancellation of this coroutine on time
    val cont = coroutine.uCont
    val context = cont.context
    // The coroutine itself is the Runnable that the delay fires when the limit passes.
    val handle = Logger2.getDelay(context).invokeOnTimeout(coroutine.time, coroutine)
    coroutine.invokeOnCompletion(false, true, DisposeOnCompletion(coroutine, handle))
    // restart the block using a new coroutine with a new job,
    // however, start it undispatched, because we already are in the proper context
    coroutine.initParentJob()
    val result: Any? = try {
        (block as Function2<CoroutineScope, Continuation<T>, Any?>).invoke(coroutine, coroutine)
    } catch (e: Throwable) {
        // A synchronous throw from the block is wrapped so that it goes through the same
        // completion path as a normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // Children are still running, so completion waits and the caller suspends.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val exception = state.cause
        // 只有本协程自身的超时异常不向外抛出
        if (exception !is TimeoutCancellationException || exception.coroutine !== coroutine) {
            throw exception
        }
        // When the failure is this coroutine's own timeout, an exceptional block result is
        // rethrown and any other result is returned as is.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
        return result
    }
    return state.unboxState()
}
