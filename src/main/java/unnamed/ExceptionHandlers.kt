/*
 * Passes an unhandled coroutine exception to each loaded CoroutineExceptionHandler, then to the
 * current thread's uncaught-exception handler. The handler list is built once, when the object
 * initialises, from ExceptionHandlerLoader.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object ExceptionHandlers {
    private val handlers: List<CoroutineExceptionHandler> = Logger2.toList(Logger2.asSequence(ExceptionHandlerLoader.load()))

    @JvmStatic
    fun handleException(context: CoroutineContext, th: Throwable) {
        val it = handlers.iterator()
        while (it.hasNext()) {
            val coroutineExceptionHandler: CoroutineExceptionHandler = it.next()
            try {
                coroutineExceptionHandler.handleException(context, th)
            } catch (thrown: Throwable) {
                // A handler that rethrows the same exception has it reported unchanged. Any other
                // failure is wrapped, with the original attached as suppressed.
                val handleCoroutineException: Boolean = th === thrown
                val thread: Thread = Thread.currentThread()
                val uncaughtExceptionHandler: Thread.UncaughtExceptionHandler = thread.getUncaughtExceptionHandler()
                val result: Throwable = if (handleCoroutineException) th else RuntimeException("Exception while trying to handle coroutine exception", thrown).also { wrapped ->
                    Logger2.addSuppressed(
                        wrapped,
                        th
                    )
                }
                // A failing handler does not stop the loop, so the remaining handlers still run.
                uncaughtExceptionHandler.uncaughtException(thread, result)
            }
        }
        // This runs after the loop even when every handler succeeded.
        val thread: Thread = Thread.currentThread()
        thread.getUncaughtExceptionHandler().uncaughtException(thread, th)
    }
}
