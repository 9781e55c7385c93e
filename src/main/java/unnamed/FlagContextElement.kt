/*
 * Coroutine context element, looked up by its companion Key, that carries a mutable active flag.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class FlagContextElement : ContextElement(Key) {
    var active = false
    companion object Key : CoroutineContext.Key<FlagContextElement>
}
