package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide coroutine scope for work that outlives a screen (e.g. the SPA knock loop). */
object AppDispatchers {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
