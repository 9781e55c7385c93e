/*
 * Broadcast receiver that starts ReportInternalIpQuickService whenever it receives a broadcast. A
 * null context makes the start a no-op, and any exception from building or starting the service is
 * logged rather than thrown.
 */
package com.bytedance.topgo.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.Logger2

class ReportInternalIpQuickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            Logger2.logInfo("ReportInternalIpQuickReceiver", "start ReportInternalIpQuickService")
            val serviceIntent = Intent(context, ReportInternalIpQuickService::class.java)
            context?.startService(serviceIntent)
        } catch (e: Exception) {
            Logger2.logError("ReportInternalIpQuickReceiver", "start ReportInternalIpQuickService error", e)
        }
    }
}
