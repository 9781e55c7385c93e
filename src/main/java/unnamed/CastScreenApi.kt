/*
 * Declares Retrofit suspend endpoints for screen casting: GET requests fetch the cast
 * configuration and the conference room, and POST requests bind a cast screen or upload a cast
 * log. The POST bodies are raw RequestBody values, so callers build and encode the payload
 * themselves, and every call returns a BaseResponse wrapper.
 */
package unnamed

import com.bytedance.topgo.bean.CastConfigBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.ConferenceRoomBean
import com.bytedance.topgo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CastScreenApi {
    /**
     * 查询投屏配置
     */
    @GET("/api/emgr/cast_screen/setting")
    suspend fun getCastSetting(): BaseResponse<CastConfigBean>

    /**
     * 绑定投屏
     */
    @POST("/api/emgr/cast_screen/bind")
    suspend fun bindCastScreen(@Body requestBody: RequestBody): BaseResponse<CommonStringResultBean>

    /**
     * 上报投屏日志
     */
    @POST("/api/emgr/cast_screen/log_report")
    suspend fun reportCastLog(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    /**
     * 获取会议室
     */
    @GET("/api/emgr/cast_screen/room")
    suspend fun getConferenceRoom(): BaseResponse<ConferenceRoomBean>
}
