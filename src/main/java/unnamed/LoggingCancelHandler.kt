/*
 * Coroutine job that reports its cancellation cause through Logger2.handleException with its
 * context and returns true.
 */
package unnamed

open class LoggingCancelHandler constructor(context: CoroutineCtx, lazyStart: Boolean) : CoroutineJobBase<UnitValue>(context, lazyStart) {
    override fun onCancelled(cause: Throwable): Boolean {
        Logger2.handleException(context, cause)
        return true
    }
}
