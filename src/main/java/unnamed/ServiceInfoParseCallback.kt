/*
 * Receives the result of parsing a PIN into service info and stores that info in
 * CastSourceManager's shared state before notifying a listener.
 */
package unnamed

import com.byted.cast.common.api.pin.IServiceInfoParseListener
import com.byted.cast.common.source.ServiceInfo
import com.bytedance.topgo.base.cast.CastSourceManager

class ServiceInfoParseCallback constructor(private val callback: Callback<ServiceInfo>) : IServiceInfoParseListener {
    override fun onParseResult(resultCode: Int, serviceInfo: ServiceInfo?) {
        // The parsing flag is cleared first, so it is reset whatever the result code.
        CastSourceManager.isParsing = false
        Logger2.logInfo("CastSourceManager", "parsePinToServiceInfo resultCode=" + resultCode + " serviceInfo=" + serviceInfo)
        CastSourceManager.serviceInfo = serviceInfo
        // Code 40007 goes to the manager's pin callback with true instead of this callback. Every
        // other code reaches the callback with the info, which may be null.
        if (resultCode == 40007) {
            CastSourceManager.pinCallback?.onCallback(true)
        } else {
            callback.onCallback(serviceInfo)
        }
    }
}
