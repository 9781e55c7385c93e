/*
 * A Job that also accepts a CancellationProvider through registerListener.
 */
package unnamed

import kotlinx.coroutines.Job

interface JobListener: Job{

    fun registerListener(provider: CancellationProvider)

}
