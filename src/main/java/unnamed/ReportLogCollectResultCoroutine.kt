package unnamed

import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody

suspend fun reportLogCollectResultCoroutine(requestBody: Ref.ObjectRef<RequestBody?>): Any? {
    // Any throwable other than cancellation is logged and replaced by Unit instead of propagating.
    return try {
        LogCollectManager.apiService.reportLogCollectStatus(requestBody.element!!)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Logger2.logError("LogCollectManager", "reportLogCollectResult failed", e)
        Unit
    }
}
