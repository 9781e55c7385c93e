/*
 * Carries a Throwable as a coroutine context element, found in a context through the companion
 * Key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public class ExceptionContextElement(
    public val exception: Throwable
) : CoroutineContext.Element {
    public companion object Key : CoroutineContext.Key<ExceptionContextElement>

    override val key: CoroutineContext.Key<*>
        get() = Key
}
