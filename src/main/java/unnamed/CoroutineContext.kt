/*
 * Defines a coroutine context with keyed elements. Each Element is a context holding only itself:
 * get and minusKey compare keys, and fold applies the operation once.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext

interface CoroutineContext {
    interface Key<E : Element?>

    interface Element : CoroutineContext {
        val key: Key<*>

        override fun <E : Element?> get(key: Key<E>): E? =
            if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: BinaryFunction<R, Element?, R>): R =
            operation.invoke(initial, this)

        override fun minusKey(key: Key<*>): CoroutineContext? =
            if (this.key == key) EmptyCoroutineContext else this

        /**
         * Folds the other context onto this element through CoroutineContextCombiner; an empty
         * context leaves this element unchanged.
         */
        override fun plus(context: CoroutineContext): CoroutineContext? =
            if (context !== EmptyCoroutineContext) {
                context.fold(this, CoroutineContextCombiner)
            } else {
                this
            }
    }

    fun <R> fold(initial: R, operation: BinaryFunction<R, Element?, R>): R

    fun <E : Element?> get(key: Key<E>): E?

    fun minusKey(key: Key<*>): CoroutineContext?

    fun plus(context: CoroutineContext): CoroutineContext?
}
