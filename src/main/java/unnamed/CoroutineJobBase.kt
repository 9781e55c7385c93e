/*
 * Makes one object serve as Job, Continuation and CoroutineScope. Its context is parentContext
 * plus itself, so code running in that context finds this object as its Job. Resumption goes
 * through makeCompletingOnce, and final states reach subclasses through onCompleted, which splits
 * them into value and exceptional hooks. onStart forwards to onStartInternal, and uncaught
 * exceptions go to Logger2.
 */
package unnamed

/**
 * Base for coroutines that act as their own job, continuation and scope.
 */
public abstract class CoroutineJobBase<tType>(
    @JvmField val parentContext: CoroutineContext,
    active: Boolean
) : CoroutineExceptionHandler2(active), Job, Continuation<tType>, CoroutineScope {
    public final override val context: CoroutineContext = parentContext + this

    override val coroutineContext: CoroutineContext
        get() = context

    final override fun handleException(exception: Throwable) {
        Logger2.handleCoroutineException(context, exception)
    }

    override fun nameString(): String =
        if (SchedulerConfig.useScheduler) super.nameString() else super.nameString()

    /**
     * 在协程启动后调用方法
     */
    open fun onStartInternal() {
    }

    /**
     * 初始化parent job。
     */
    fun initParentJob() {
        initParentJobInternal(parentContext[Job])
    }

    final override fun onCompleted(value: Any?) {
        // A ClosedResult state carries its cause and handled flag; any other state is cast
        // unchecked to tType.
        when (value) {
            is ClosedResult -> onCompletedExceptionally(value.cause, value.handled)
            else -> onCompletedValue(value as tType)
        }
    }

    open fun onCompletedValue(value: tType) {
    }

    open fun onCompletedExceptionally(exception: Throwable, handled: Boolean) {
    }

    final override fun onStart() {
        onStartInternal()
    }

    open fun resumeWithResult(result: Any?) {
        afterCompletion(result)
    }

    final override fun resumeWith(result: Result<tType>) {
        val o1 = makeCompletingOnce(Logger2.toState(result))
        // The completingWaitingChildren marker means nothing is passed on to resumeWithResult from
        // here.
        if (o1 === SelectHelper.completingWaitingChildren) return

        resumeWithResult(o1)
    }

    public override val isActive: Boolean get() = super.isActive
    override fun cancellationMessage(): String = "${this@CoroutineJobBase::class.java.simpleName} was cancelled"
}
