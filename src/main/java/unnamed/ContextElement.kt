/*
 * Coroutine context element base class that takes its key through the constructor.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

abstract class ContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
