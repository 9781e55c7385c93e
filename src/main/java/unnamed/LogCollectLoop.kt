/*
 * Repeats the log-collection check every ten minutes while the coroutine runs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.logCollectLoop() {
    var i = 0
    while (i < Int.MAX_VALUE) {
        LogCollectManager.checkLogCollect()
        // 60 * 10 * 1000 is 600,000 ms, which is ten minutes. A cancellation ends the loop here.
        delay(60 * 10 * 1000)
        i++
    }
}
