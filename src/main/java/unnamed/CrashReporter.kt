package unnamed

import android.util.Log
import org.json.JSONObject

/** Reports a crash as an APM event ("crash"), which the APM upload sends to the server. */
object CrashReporter {
    @JvmStatic
    fun report(throwable: Throwable) {
        try {
            val event = JSONObject()
            event.put("event_name", "crash")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", JSONObject().put("type", throwable.javaClass.name).put("message", throwable.message ?: ""))
            event.put("metric", JSONObject().put("stack", Log.getStackTraceString(throwable)))
            ApmEventCacheStore.instance.storeEvent(event)
        } catch (e: Exception) {
            Logger2.logError("CrashReporter", "report crash failed", e)
        }
    }
}
