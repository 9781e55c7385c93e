/*
 * Singleton no-op handle: dispose does nothing, and close always returns false.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

object NonDisposableHandle : DisposableHandle, CloseableChannel {
    override fun dispose() {}

    override fun close(e: Throwable?) = false

    override fun toString(): String = "NonDisposableHandle"
}
