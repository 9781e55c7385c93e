/*
 * Reports the outcome of a Wi-Fi connection attempt to the listener, using supplicant state
 * broadcasts. An authentication error is reported as a failure before the state is checked. A
 * COMPLETED state reports success only when the current SSID matches connectedSsid and the active
 * network uses Wi-Fi. Every other state is only logged.
 */
package com.bytedance.topgo.utils.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import unnamed.Logger2
import unnamed.SSIDUtils
import unnamed.WifiConnectListener

/**
 * Follows the Wi-Fi supplicant while connecting to connectedSsid: a completed association with
 * that network (and a Wi-Fi network up) is a success, an authentication error a failure.
 */
class WifiConnectionReceiver(
    private val callback: WifiConnectListener,
    private val wifiManager: WifiManager
) : BroadcastReceiver() {
    var connectedSsid: String? = null
    var connectivityManager: ConnectivityManager? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION != intent.action) return
        val state: SupplicantState? = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)
        Logger2.logDebug("WifiConnectionReceiver", "supplicant state = $state")
        if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
            callback.onConnectError(WifiPeapConnErr.ERR_AUTHENTICATION_OCCURRED)
            return
        }
        if (state == SupplicantState.COMPLETED) {
            val current = wifiManager.connectionInfo?.ssid
            val target = connectedSsid
            // Both SSIDs go through the same conversion, so quoting does not decide the match. A
            // null connectedSsid accepts any network, and a null connectivityManager skips the
            // transport check.
            if (target == null || SSIDUtils.convertToQuotedString(current) == SSIDUtils.convertToQuotedString(target)) {
                val cm = connectivityManager
                val network = cm?.activeNetwork
                val onWifi = cm == null || cm.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                if (onWifi) callback.onConnectSuccess()
            }
        }
    }
}
