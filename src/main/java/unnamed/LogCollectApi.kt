/*
 * Retrofit interface for log collection and device reporting. One GET fetches the current
 * collection task, and three POSTs send caller-built RequestBody payloads for task status, device
 * report and client monitor report. Each POST is answered with a CommonStringResultBean inside
 * BaseResponse.
 */
package unnamed

import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.LogCollectTaskInfo
import com.bytedance.topgo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LogCollectApi {
    @GET("/api/emgr/log_collection/task")
    suspend fun fetchLogCollectTask(): BaseResponse<LogCollectTaskInfo>

    @POST("/api/emgr/log_collection/status")
    suspend fun reportLogCollectStatus(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    @POST("/api/device/report")
    suspend fun reportDevice(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    @POST("/api/emgr/client_monitor/report")
    suspend fun reportClientMonitor(@Body body: RequestBody): BaseResponse<CommonStringResultBean>
}
