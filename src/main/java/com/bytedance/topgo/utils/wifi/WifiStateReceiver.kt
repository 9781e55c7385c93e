/*
 * Broadcast receiver that fires its callback with true only when the received intent reports Wi-Fi
 * as enabled; any other state, including an intent lacking the state extra (read as 0), is
 * ignored.
 */
package com.bytedance.topgo.utils.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

import unnamed.Callback

class WifiStateReceiver(
    val callback: Callback<Boolean>
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val wifiState = intent.getIntExtra(
            WifiManager.EXTRA_WIFI_STATE,
            0
        )
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            callback.onCallback(true)
        }
    }

}
