/*
 * Started service that reads the shared companion deadline and, only while the wall-clock time is
 * before it, launches a GlobalScope coroutine that waits intervalMillis. It returns
 * START_NOT_STICKY, so the system does not recreate it after killing it. quickReportDeadline
 * starts at 0, so nothing is launched until other code sets it to a future time.
 */
package com.bytedance.topgo.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Logger2
import unnamed.ServiceLocator
import unnamed.WifiApiService

class ReportInternalIpQuickService : Service() {

    val logTag = "ReportInternalIpQuickService"
    val apiDelegate by lazy { ServiceLocator.getInstance().create(WifiApiService::class.java) }
    /**
     * 10 * 1000 = 10000 ms, converted to Long for delay.
     */
    val intervalMillis = 10 * 1000 // 10s

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (System.currentTimeMillis() < quickReportDeadline) {
            GlobalScope.launch {
                try {
                    delay(intervalMillis.toLong())

                } catch (e: Exception) {
                    Logger2.logError(logTag, "[-] ", e)
                }

            }
        }

        return START_NOT_STICKY
    }

    companion object {
        /**
         * Epoch milliseconds compared with System.currentTimeMillis(); the default 0 is always in
         * the past.
         */
        var quickReportDeadline = 0L
    }
}
