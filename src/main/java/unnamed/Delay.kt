/*
 * Contract for timed work: resume a continuation or run a block after a given number of
 * milliseconds.
 */
package unnamed

interface Delay {
    fun scheduleResumeAfterDelay(timeMillis: Long, cont: CancellableContinuation2<Unit>)
    fun invokeOnTimeout(timeMillis: Long, block: Runnable): DisposableHandle
}
