/*
 * Contract for collecting values from a Producer into a block that takes each value and a
 * Continuation of R.
 */
package unnamed

import kotlin.coroutines.Continuation

interface ScopeLauncher<R> {
    fun <Q> collectFrom(
        producer: Producer<Q>,
        block: Function2<Q, Continuation<R>, Any?>
    )
}
