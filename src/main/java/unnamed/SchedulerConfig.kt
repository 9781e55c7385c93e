/*
 * Reads the coroutine scheduler system property once when the object is first used. It also builds
 * child contexts that fall back to the default dispatcher.
 */
package unnamed

object SchedulerConfig
{
    val useScheduler: Boolean

    fun newCoroutineContext(scope: TaskScope, context: CoroutineCtx): CoroutineCtx {
        // Entries from the given context override the scope's entries for the same key.
        val combined = scope.coroutineContext.plus(context)
        // A context with no DispatchInterceptor gets the default dispatcher added. One that
        // already has an interceptor, or is the default itself, is returned unchanged.
        if (combined !== DispatcherProvider.DEFAULT && combined.get(DispatchInterceptor.Key) == null) {
            return combined.plus(DispatcherProvider.DEFAULT)
        }
        return combined
    }

    init {
        val property = Logger2.systemProp("kotlinx.coroutines.scheduler")
        // Unset or "on" gives true and "off" gives false. Any other value throws
        // IllegalStateException while the object is being initialized.
        this.useScheduler = when (property) {
            null, "", "on" -> true
            "off" -> false
            else -> throw IllegalStateException("System property 'kotlinx.coroutines.scheduler' has unrecognized value '$property'")
        }
    }
}
