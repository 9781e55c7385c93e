package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

/**
 * A background job: a cancellable thing with a life-cycle that culminates in its completion.
 */
public interface Job : CoroutineContext.Element {
    /**
     * Key of the [Job] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<Job>

    /**
     * Returns `true` when this job is active.
     */
    public val isActive: Boolean

    /**
     * Cancels this job with the given cause.
     */
    public fun cancel(cause: CancellationException?)

    /**
     * Suspends until this job is complete.
     */
    public suspend fun join()

    /**
     * Starts coroutine related to this job (if any) if it was not started yet.
     * The function returns `true` if this call actually started coroutine
     * and `false` if it was already started or completed.
     */
    public fun start(): Boolean

    /**
     * Returns the cancellation cause of this job.
     */
    public fun getCancellationException(): CancellationException

    /**
     * Registers handler on the job completion.
     *
     * @return [DisposableHandle] which can be disposed before the job completes
     */
    public fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean,
                                  handler: (Throwable?) -> Unit): DisposableHandle

    /**
     * Attaches a child to this job.
     */
    public fun attachChild(child: JobListener): CloseableChannel
    
    }
