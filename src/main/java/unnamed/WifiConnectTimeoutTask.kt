/*
 * Runs when a Wi-Fi connection attempt times out. It unregisters the second connection receiver,
 * then reports success if the network for key is already connected and reports ERR_TIMEOUT
 * otherwise.
 */
package unnamed

import com.bytedance.topgo.utils.wifi.WifiPeapConnErr

class WifiConnectTimeoutTask constructor(
    private val manager: WifiUtils,
    private val key: String?
) : Runnable {
    override fun run() {
        WifiUtils.unregisterReceiverSafely(manager.mContext, manager.secondConnectionReceiver)
        if (WifiUtils.isAlreadyConnected(manager.wifiManager, manager.connectivityManager, key)) {
            manager.connectListener?.onConnectSuccess()
        } else {
            manager.connectListener?.onConnectError(WifiPeapConnErr.ERR_TIMEOUT)
        }
    }
}
