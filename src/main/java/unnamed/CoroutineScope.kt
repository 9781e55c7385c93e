package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Scope type whose only member is the coroutine context that its coroutines run in.
 */
public interface CoroutineScope {
    public val coroutineContext: CoroutineContext
}
