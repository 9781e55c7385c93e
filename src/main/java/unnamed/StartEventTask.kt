/*
 * Main-thread task queued when mirroring starts. It marks casting active and no longer connecting,
 * and saves the screen code and start time as JSON under cast_event. It then notifies the
 * registered callback with the id.
 */
package unnamed

import com.bytedance.topgo.base.cast.CastSourceManager
import org.json.JSONObject

class StartEventTask(private val id: Int) : Runnable {
    override fun run() {
        CastSourceManager.startTime = System.currentTimeMillis()
        CastSourceManager.isCasting = true
        CastSourceManager.isConnecting = false
        val jsonObject = JSONObject()
        jsonObject.put(
            "screen_code",
            CastSourceManager.screenCode
        )
        jsonObject.put("start_time", CastSourceManager.startTime)
        CastSourceManager.eventStore().storage.save("cast_event", jsonObject.toString())
        CastSourceManager.callback?.onStart(id)

    }

}
