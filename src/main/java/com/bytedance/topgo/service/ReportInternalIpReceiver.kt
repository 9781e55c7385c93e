/*
 * Broadcast receiver fired by the alarm that ReportInternalIpService schedules. It starts that
 * service again, which reports and re-arms the alarm, forming a five-minute loop; start failures
 * are only logged.
 */
package com.bytedance.topgo.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.Logger2

class ReportInternalIpReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val serviceIntent = Intent(context, ReportInternalIpService::class.java)
            context?.startService(serviceIntent)
        } catch (e: Exception) {
            Logger2.logError("ReportInternalIpReceiver", "start ReportInternalIpService error", e)
        }
    }
}
