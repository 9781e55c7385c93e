/*
 * A receiver of the result of a suspended computation. It carries a context and takes the outcome
 * as an untyped value in resumeWith.
 */
package unnamed

interface Continuation<in T> {
    public val context: CoroutineCtx
    public fun resumeWith(data: Any?)
}
