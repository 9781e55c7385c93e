/*
 * Declares a coroutine context element, found by its Key object, that wraps continuations and
 * later releases the wrapped ones.
 */
package unnamed

public interface ContinuationInterceptor : CoroutineContext.Element {
  public companion object {
    public const val a: Int = 0
  }

  /**
   * The key that defines *the* context interceptor.
   */
  public object Key : CoroutineContext.Key<ContinuationInterceptor>

  public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>
  /**
   * Receives a continuation that interceptContinuation returned.
   */
  public fun releaseInterceptedContinuation(continuation: Continuation<*>): Unit
}
