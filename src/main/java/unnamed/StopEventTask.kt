/*
 * Main-thread task queued when mirroring stops. It clears both cast flags, notifies the callback,
 * records the end time and clears the screen code.
 */
package unnamed

import com.bytedance.topgo.base.cast.CastSourceManager

class StopEventTask(private val id: Int) : Runnable {
    override fun run() {
        CastSourceManager.isCasting = false
        CastSourceManager.isConnecting = false
        CastSourceManager.callback?.onStop(id)

        CastSourceManager.recordEndTime(System.currentTimeMillis())
        CastSourceManager.screenCode = null
    }

}
