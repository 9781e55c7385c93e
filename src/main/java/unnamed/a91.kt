package unnamed

public interface a91 : b91.a_2 {
  public companion object {
    public const val a: Int = 0
  }

  /**
   * The key that defines *the* context interceptor.
   */
  public object a_2 : b91.b<a91>

  public fun <T> interceptContinuation(continuation: z81<T>): z81<T>
  /**
   * Called with continuations this interceptor produced, once they are no longer used.
   */
  public fun releaseInterceptedContinuation(continuation: z81<*>): Unit
}
