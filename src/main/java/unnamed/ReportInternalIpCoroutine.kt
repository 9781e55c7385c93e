/*
 * Reports the device's internal IP address once and, if that fails, schedules a retry broadcast.
 * The IP lookup, the JSON body and the API call run on the IO dispatcher, and any error is logged
 * and counted as a failure. Success means the response code is 0. On failure, an alarm fires
 * ReportInternalIpQuickReceiver after the service's interval.
 */
package unnamed

import kotlinx.coroutines.Dispatchers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.bytedance.topgo.service.ReportInternalIpQuickReceiver
import com.bytedance.topgo.service.ReportInternalIpQuickService
import com.bytedance.topgo.utils.NetworkUtils
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class ReportInternalIpCoroutine(
    private val service: ReportInternalIpQuickService,
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            try {
                val ipString = NetworkUtils.getIpAddress(true)
                // An empty IP skips the request but still counts as a failure, so a retry is still
                // scheduled.
                if (TextUtils.isEmpty(ipString)) return@withContext false
                val resultDataObject = JSONObject().apply {
                    val ipArray = JSONArray()
                    ipArray.put(ipString)
                    put("internal_ip", ipArray)
                }
                val mediaType = MediaType.parse("application/json; charset=utf-8")
                val reportResultBody = RequestBody.create(mediaType, resultDataObject.toString())
                service.apiDelegate.reportWifiInfo(reportResultBody).code == 0
            } catch (e: Throwable) {
                logError(service.logTag, "reportInternalIp error ", e)
                false
            }
        }
        logInfo(service.logTag, "reportInternalIp result == $result ")
        if (!result) {
            val alarmManager = service.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = PendingIntent.getBroadcast(
                service, 0,
                Intent(service, ReportInternalIpQuickReceiver::class.java), 0
            )
            // This is a one-shot, inexact alarm. Because the request code is 0 and the intent is
            // the same, a later failure reuses this PendingIntent and replaces the pending alarm.
            alarmManager.set(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + service.intervalMillis, intent
            )
        }
    }
}
