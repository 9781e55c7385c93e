/*
 * Turns a JSON object into its string form and puts it on ApmEventCacheStore.eventQueue, restoring
 * the thread's interrupt flag when the put is interrupted.
 */
package unnamed

import org.json.JSONObject

public class ApmStoreEventCoroutine(
    val messageObj: JSONObject
) {
    public fun storeEvent() {
        val message: String? = messageObj.toString()
        if (message != null) {
            try {
                ApmEventCacheStore.eventQueue.put(message)
            } catch (e: InterruptedException) {
                // an interrupted put drops the event
                Thread.currentThread().interrupt()
            }
        }
    }
}
