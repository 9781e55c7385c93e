/*
 * A job completion node that finishes a select clause. When the job completes, it either fails the
 * continuation with the job's exception or starts block with the job's unboxed result.
 */
package unnamed

internal class SelectAwaitOnCompletion<T, R>(
        job: JobSupport,
        private val continuation: CancellableContinuationRef<R>,
        private val block: suspend (T) -> R
) : JobNodeBase<JobSupport>(job) {
    override fun invoke(cause: Throwable?) {
        // When trySelect returns false, the completion is ignored.
        if (continuation.trySelect()) {
            // The outcome is read from job.state rather than from cause, so the job's final
            // recorded state decides which path runs.
            val state = job.state
            if (state is CompletedExceptionally) {
                continuation.resumeSelectWithException(state.cause)
            } else {
                @Suppress("UNCHECKED_CAST")
                block.startCoroutineCancellable(state.unboxState() as T, continuation.completion)
            }
        }
    }

    override fun toString(): String = "SelectAwaitOnCompletion[$continuation]"
}
