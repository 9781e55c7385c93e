/*
 * Disposes the wrapped handle when invoked or when handling a throwable. The argument is ignored
 * in both cases.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

internal class DisposeOnCancel(private val handle: DisposableHandle) : AbstractCoroutineSupport() {

    override fun handle(e: Throwable) {
        handle.dispose()
    }

    override fun invoke(e: Any?) = handle.dispose()

    override fun toString(): String = "DisposeOnCancel[" + handle + "]"
}
