/*
 * Sends this device's internal IP to the Wi-Fi report endpoint as JSON of the form {"internal_ip":
 * [ip]}. The payload is logged first, and an empty IP skips the request. Any thrown error, the
 * network call's included, is logged rather than rethrown.
 */
package unnamed

import android.text.TextUtils
import com.bytedance.topgo.service.ReportInternalIpService
import com.bytedance.topgo.utils.NetworkUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

suspend fun ReportInternalIpService.reportInternalIp() {
    try {
        val internalIp = NetworkUtils.getIpAddress(true)
        val map = JSONObject()
        val list = JSONArray()
        list.put(internalIp)
        map.put("internal_ip", list)
        Logger2.logDebug(logTag, "internalIp = $map")

        if (TextUtils.isEmpty(internalIp)) return

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), map.toString())

        apiDelegate.reportWifiInfo(requestBody)
    } catch (e: Throwable) {
        Logger2.logError(logTag, "reportInternalIp error ", e)
    }
}
