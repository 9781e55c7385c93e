package unnamed

import kotlin.jvm.internal.Ref
import okhttp3.RequestBody

suspend fun reportLogCollectResultCoroutine(requestBody: Ref.ObjectRef<RequestBody?>): Any? {
    // Any throwable is logged and replaced by Unit instead of propagating.
    return try {
        LogCollectManager.apiService.reportLogCollectStatus(requestBody.element!!)
    } catch (e: Throwable) {
        Logger2.logError("LogCollectManager", "reportLogCollectResult failed", e)
        Unit
    }
}
