/*
 * Casts a context element to CloseableDispatcher, returning null for any element of another type.
 */
package unnamed

object DispatcherKeyCast : Transform<CoroutineCtx.Element, CloseableDispatcher?> {
    override fun invoke(element: CoroutineCtx.Element): CloseableDispatcher? {
        if (element is CloseableDispatcher) return element
        return null
    }

}
