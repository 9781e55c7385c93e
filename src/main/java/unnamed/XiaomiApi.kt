/*
 * Declares suspend Retrofit endpoints for getting the current IP and user info, obtaining an ST,
 * refreshing a tgc or generating a sub tgc, and passing card and generic requests through server
 * proxy paths. The form endpoints are @FormUrlEncoded, so each @Field is sent as a URL-encoded
 * form field, while the proxy endpoints take a ready-made RequestBody. Every call suspends and
 * returns a BaseResponse around its bean. Retrofit raises a non-2xx HTTP status as an exception
 * instead of returning a value.
 */
package unnamed

import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.xiaomi.bean.MiSTBean
import com.bytedance.topgo.xiaomi.bean.MiTgcBean
import com.bytedance.topgo.xiaomi.bean.MiUserInfoBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface XiaomiApi {
    /**
     * Takes no arguments and returns the same MiUserInfoBean type as getUserInfo below.
     */
    @GET("/v2/api/app/getCurrentIp")
    suspend fun getCurrentIp(): BaseResponse<MiUserInfoBean>

    /**
     * 获取ST
     * @param device 设备ID
     * @param tgc 登录凭证
     * @param nonce 随机字符串
     * @param appId 应用ID
     */
    @POST("/v2/api/app/getST")
    @FormUrlEncoded
    suspend fun getServiceTicket(
        @Field("device") device: String,
        @Field("tgc") tgc: String,
        @Field("nonce") nonce: String,
        @Field("app_id") appId: String
    ): BaseResponse<MiSTBean>

    /**
     * 通用代理请求
     * @param requestParams 请求体
     * @return 代理请求的结果
     */
    @POST("/api/xiaomi/proxy/common")
    suspend fun proxyCommon(@Body requestParams: RequestBody): BaseResponse<ResponseData>

    /**
     * 刷新tgc
     * @param device 设备ID
     * @param tgc 需要刷新的tgc
     * @param nonce 随机字符串
     * @param service 目标服务
     */
    @POST("/v2/api/app/refreshTgc")
    @FormUrlEncoded
    suspend fun refreshTgc(
        @Field("device") device: String,
        @Field("tgc") tgc: String,
        @Field("nonce") nonce: String,
        @Field("service") service: String
    ): BaseResponse<MiTgcBean>

    /**
     * 获取sub tgc
     * @param device 设备ID
     * @param tgc 当前的tgc
     * @param nonce 随机字符串
     * @param service 目标服务
     */
    @POST("/v2/api/app/generateSubTgc")
    @FormUrlEncoded
    suspend fun generateSubTgc(
        @Field("device") device: String,
        @Field("tgc") tgc: String,
        @Field("nonce") nonce: String,
        @Field("service") service: String
    ): BaseResponse<MiTgcBean>

    /**
     * These card operations go through the server's proxy prefix. They send a caller-built body
     * and get a String payload back.
     */
    @POST("/api/xiaomi/proxy/api/electron/destroyElectronCard")
    suspend fun destroyElectronCard(@Body requestParams: RequestBody): BaseResponse<String>

    /**
     * Same pattern: caller-built body in, String payload out.
     */
    @POST("/api/xiaomi/proxy/api/electron/statusOpeCardNew")
    suspend fun operateCardStatus(@Body requestParams: RequestBody): BaseResponse<String>

    /**
     * Same pattern: caller-built body in, String payload out.
     */
    @POST("/api/xiaomi/proxy/api/electron/modifyStatusCard")
    suspend fun modifyStatusCard(@Body requestParams: RequestBody): BaseResponse<String>



    /**
     * st goes as a query parameter, so it appears in the request URL.
     */
    @GET("/api/xiaomi/userinfo")
    suspend fun getUserInfo(@Query("st") st: String): BaseResponse<MiUserInfoBean>
}
