/*
 * Runs collection through a SafeCollector built from the caller's coroutine context, and
 * subclasses supply the emitting logic in doCollect; the wrapper is released in a finally block,
 * so release also happens when doCollect throws.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.internal.SafeCollector

public abstract class AbstractFlow<T> : Flow<T> {

    public abstract suspend fun doCollect(collector: Collector<T>)

    public final override suspend fun collect(collector: Collector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            doCollect(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
