/*
 * Job completion handler that resumes a waiting continuation from the job's final state. An
 * exceptional state yields a failure with its cause; otherwise the continuation receives the
 * unwrapped value.
 */
package unnamed

class ResumeAwaitOnCompletion<T>(
    job: le1,
    val continuation: lc1<T>
) : JobNodeBase<le1>(job) {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cause: Throwable?) {
        val state = job.getState()
        if (state is ExceptionalState) {
            continuation.resumeWith(Result.failure(state.cause))
        } else {
            continuation.resumeWith(Result.success(SelectHelper.unwrapState(state) as T))
        }
    }

    override fun toString(): String = "ResumeAwaitOnCompletion[" + continuation + ']'
}
