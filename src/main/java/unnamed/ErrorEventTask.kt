/*
 * Main-thread task queued by CastMirrorListener.onError. While a cast is active or connecting, it
 * clears both flags, stops the cast, reports the error to the registered callback and records the
 * end time.
 */
package unnamed

import com.byted.cast.common.source.ServiceInfo
import com.bytedance.topgo.base.cast.CastSourceManager

class ErrorEventTask(
    private val info: ServiceInfo?,
    private val errCode: Int,
    private val errMsg: String?,
) : Runnable {
    override fun run() {
        // prevent call onError() more than once
        if (CastSourceManager.isCasting || CastSourceManager.isConnecting) {
            CastSourceManager.isConnecting = false
            CastSourceManager.isCasting = false
            CastSourceManager.stopCast()
            CastSourceManager.callback?.onError(info, errCode, errMsg)
            CastSourceManager.recordEndTime(System.currentTimeMillis())
        }
    }
}
