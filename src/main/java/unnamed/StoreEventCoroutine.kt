package unnamed

import org.json.JSONObject

class StoreEventCoroutine constructor(private val messageObj: JSONObject) {
    // Hands the serialized event to the cache store's queue.
    fun invokeSuspend() {
        val str: String? = messageObj.toString()
        if (str != null) {
            try {
                ApmEventCacheStore.eventQueue.put(str)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
    }
}
