/*
 * Asks WifiManager to enable Wi-Fi on the IO dispatcher, then switches to Main. On success it
 * registers wifiStateReceiver for Wi-Fi state changes; on refusal it reports false through
 * wifiEnabledCallback and logs.
 */
package unnamed

import android.content.IntentFilter
import android.net.wifi.WifiManager

suspend fun WifiUtils.enableWifi() {
    val enabled =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { wifiManager.setWifiEnabled(true) }

    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        if (enabled) {
            val receiver = wifiStateReceiver
            val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
            // With a null receiver, success registers nothing.
            if (receiver != null) {
                try {
                    mContext.registerReceiver(receiver, filter)
                } catch (e: Exception) {
                }
            }
        } else {
            wifiEnabledCallback?.onCallback(false)
            Logger2.logInfo(tag, "COULDN'T ENABLE WIFI")
        }
    }
}
