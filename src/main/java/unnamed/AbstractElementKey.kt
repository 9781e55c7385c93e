/*
 * Defines a key for an element subtype that keeps the base key it narrows, together with a cast
 * from any element to that subtype.
 */
package unnamed

public abstract class AbstractElementKey<B : CoroutineCtx.Element, E : B> constructor(baseKey: CoroutineCtx.Key<B>, safeCast: Transform<in CoroutineCtx.Element, out E?>) : CoroutineCtx.Key<E> {
    val baseKey: CoroutineCtx.Key<*>
    val safeCast: Transform<CoroutineCtx.Element, E?>
    init {
        // A key built on another such key stores that key's own base, so chains of subtype keys
        // all point at the first non-subtype key.
        this.baseKey =
            if (baseKey is AbstractElementKey<*, *>) baseKey.baseKey else baseKey
        this.safeCast = safeCast as Transform<CoroutineCtx.Element, E?>
    }

}
