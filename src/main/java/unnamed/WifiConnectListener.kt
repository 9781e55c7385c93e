/*
 * Callback pair that reports either success or a WifiPeapConnErr for a Wi-Fi connection attempt.
 */
package unnamed

import com.bytedance.topgo.utils.wifi.WifiPeapConnErr

interface WifiConnectListener {
    fun onConnectSuccess()
    fun onConnectError(error: WifiPeapConnErr)
}
