package unnamed

/**
 * A job that provides a value of type [T] once it completes.
 */
interface SuspendProvider<out T: Any?> : CoroutineJob {
    /**
     * Suspends until the value is available and returns it.
     */
    suspend fun fetchValue(): T
}
