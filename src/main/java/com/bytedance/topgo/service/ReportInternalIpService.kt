/*
 * Reports this device's IP address to a server on a repeating timer. Each start sends the address
 * in the background when an active URL is configured, then schedules a wakeup alarm five minutes
 * out. That alarm broadcasts to ReportInternalIpReceiver, which starts this service again. The
 * alarm is re-armed on every start, even when the URL is empty, so the loop keeps running; upload
 * errors are only logged.
 */
package com.bytedance.topgo.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.bytedance.topgo.utils.NetworkUtils
import unnamed.AppConfig
import unnamed.Logger2
import unnamed.ServiceLocator
import unnamed.WifiApiService

class ReportInternalIpService : Service() {

    val logTag = "ReportInternalIpService"
    val apiDelegate by lazy { ServiceLocator.getInstance().create(WifiApiService::class.java) }
    /**
     * 5 * 60 * 1000 = 300000 ms, added to elapsedRealtime to get the next alarm time.
     */
    private val intervalMillis = 5 * 60 * 1000 // 5 min

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.logInfo(logTag, "reportInternalIp start ")

        // With no active URL the upload is skipped, but the alarm below is still scheduled.
        if (!TextUtils.isEmpty(AppConfig.getActiveUrl())) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The body is {"internal_ip": [address]}, a one-element array, built on the IO
                    // thread.
                    val body = org.json.JSONObject().put("internal_ip", org.json.JSONArray().put(NetworkUtils.getIpAddress(true)))
                    apiDelegate.reportWifiInfo(
                        okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), body.toString())
                    )

                } catch (e: Exception) {
                    Logger2.logError(logTag, "[-] ", e)
                }
            }
        }

        // 启动 5 min 后定时
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // elapsedRealtime counts time since boot, including sleep, so changing the wall clock does
        // not shift the trigger. It matches the ELAPSED_REALTIME_WAKEUP type used below.
        val triggerAtTime = SystemClock.elapsedRealtime() + intervalMillis
        val alarmIntent = Intent(this, ReportInternalIpReceiver::class.java)
        // Request code 0 with an equal Intent yields the same PendingIntent, so each start
        // replaces the pending alarm instead of adding another.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0)

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)
        // setExactAndAllowWhileIdle exists from API 23 and may fire during Doze; older versions
        // use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent
            )
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)
        }

        // The loop relies on the alarm, not on the system restarting the service.
        return START_NOT_STICKY
    }
}
