/*
 * Task dispatcher that is also Closeable. Its Key narrows the TaskDispatcher key to this type.
 */
package unnamed

import java.io.Closeable

abstract class CloseableDispatcher : TaskDispatcher(), Closeable {

    /**
     * DispatcherKeyCast makes a lookup by this key yield only elements that are
     * CloseableDispatcher instances.
     */
    companion object Key : AbstractElementKey<TaskDispatcher, CloseableDispatcher>(TaskDispatcher.Key, DispatcherKeyCast)
}
