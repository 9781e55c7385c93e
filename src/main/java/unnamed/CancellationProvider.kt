/*
 * A Job that can also report its cancellation exception through a separate accessor.
 */
package unnamed

import java.util.concurrent.CancellationException

internal interface CancellationProvider : Job {
    fun getCancellationException2(): CancellationException
}
