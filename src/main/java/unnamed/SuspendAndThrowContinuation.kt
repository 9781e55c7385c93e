/*
 * Rethrows this throwable after yield; if the job is cancelled, yield throws CancellationException
 * instead.
 */
package unnamed

import kotlinx.coroutines.yield

// 先挂起一次，再抛出异常
internal suspend fun Throwable.suspendAndThrow(): Nothing {
    yield()
    throw this
}
