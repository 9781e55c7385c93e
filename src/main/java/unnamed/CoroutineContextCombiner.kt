/*
 * Acts as the fold step for merging coroutine contexts element by element. It builds on Kotlin's
 * internal CombinedContext, which is why invisible-member access is suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda

/*
 * Adds an element to an accumulated context, replacing any element with the same key
 * and keeping the continuation interceptor as the last element.
 */
object CoroutineContextCombiner : Lambda<CoroutineContext>(2),
    Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    override fun invoke(context: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        // Removing the element's key first replaces a duplicate instead of stacking it, so adding
        // a second dispatcher drops the old one.
        val left: CoroutineContext = context.minusKey(element.key)
        if (left === EmptyCoroutineContext) {
            return element
        }
        // With no interceptor present, the element is simply appended on the right.
        val interceptor: ContinuationInterceptor = left[ContinuationInterceptor.Key] ?: return CombinedContext(left, element)
        val remaining: CoroutineContext = left.minusKey(ContinuationInterceptor.Key)
        // The interceptor is put back as the rightmost element. If it was the only thing left, the
        // result is just the element followed by the interceptor.
        return if (remaining === EmptyCoroutineContext) {
            CombinedContext(element, interceptor)
        } else {
            CombinedContext(
                CombinedContext(
                    remaining,
                    element
                ), interceptor
            )
        }
    }
}
