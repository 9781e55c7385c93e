/*
 * Retrofit service interface whose methods each map onto one tenant-server endpoint. The paths
 * begin with a slash, so Retrofit resolves them against the base URL's host and drops any path the
 * base URL carries. The suspend methods, other than getSetting, return the parsed BaseResponse
 * body and throw on a non-2xx reply. getSetting keeps the Retrofit Response, and the two Call
 * methods send nothing until the caller executes or enqueues them.
 */
package unnamed

import com.bytedance.topgo.bean.AlarmNumberListBean
import com.bytedance.topgo.bean.AppGroupListBean
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.bean.BannerListBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.DiagnoseConfigBean
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.MfaPushInfoBean
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.TokenBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.xiaomi.bean.MiCasCallbackBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The client's main API on the tenant server (home, VPN, OTP, push MFA, apps, feedback).
 */
interface VpnApi {
    /**
     * Wrapping the result in Response lets the caller read the HTTP status and headers, and a
     * non-2xx reply comes back as a Response instead of an exception.
     */
    @GET("/api/setting")
    suspend fun getSetting(): Response<BaseResponse<VpnSettingBean>>

    @GET("/api/vpn/list")
    suspend fun getVpnList(): BaseResponse<List<VpnLocationBean.VpnDotBean>>

    @GET("/api/otp")
    suspend fun getOtp(): BaseResponse<LoginResult>

    /**
     * No request goes out until the caller runs execute or enqueue on the returned Call, and each
     * Call can run only once.
     */
    @GET("/api/xiaomi/otp")
    fun getXiaomiOtp(): Call<BaseResponse<LoginResult>>

    @GET("/api/time")
    fun getServerTime(): Call<BaseResponse<Any>>

    @GET("/api/tenant/config")
    suspend fun getTenantConfig(): BaseResponse<TenantConfigBean>

    @GET("/api/info/me")
    suspend fun getUserInfo(): BaseResponse<UserInfo>

    @GET("/api/xiaomi/userprofile")
    suspend fun getUserProfile(@Query("st") st: String): BaseResponse<MiCasCallbackBean>

    @GET("/api/application")
    suspend fun getApplicationList(): BaseResponse<ApplicationListBean>

    @GET("/api/application/group")
    suspend fun getApplicationGroups(): BaseResponse<AppGroupListBean>

    @GET("/api/application/search")
    suspend fun searchApps(@Query("key") key: String): BaseResponse<ApplicationListBean>

    @GET("/api/banner")
    suspend fun getBanner(): BaseResponse<BannerListBean>

    @GET("/api/banner/click")
    suspend fun clickBanner(@Query("link") link: String?): BaseResponse<Any>

    @GET("/api/mfa/push/info")
    suspend fun getMfaPushInfo(): BaseResponse<List<MfaPushInfoBean>>

    @GET("/api/mfa/push/info")
    suspend fun pushInfo(): BaseResponse<List<MfaPushInfoBean>>

    @POST("/api/mfa/push/confirm")
    suspend fun confirmPush(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    @POST("/api/v2/agreement/sign")
    suspend fun signAgreement(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    @Multipart
    @POST("/api/feedback")
    suspend fun uploadFeedback(
        @Part("diagnose") diagnose: RequestBody?,
        @Part("total_result") totalResult: RequestBody?,
        @Part("vpn_status") vpnStatus: RequestBody?,
        @Part("from") from: RequestBody?,
        @Part("content") content: RequestBody?,
        @Part("diagnose_detail") diagnoseDetail: RequestBody?,
        @Part("type") type: RequestBody?,
        @Part file: MultipartBody.Part
    ): BaseResponse<Any>

    @GET("/api/v1/it/net_diagnose/detail")
    suspend fun getDiagnoseConfig(): BaseResponse<DiagnoseConfigBean>

    @GET("/api/alarm/number")
    suspend fun fetchAlarmNumber(): BaseResponse<AlarmNumberListBean>

    /**
     * The three fields go out as an application/x-www-form-urlencoded body, and Retrofit
     * URL-encodes each value.
     */
    @FormUrlEncoded
    @POST("/api/xiaomi/logout")
    suspend fun miLogout(
        @Field("TGC2") tgc2: String,
        @Field("DT2") dt2: String,
        @Field("nonce") nonce: String
    ): BaseResponse<TokenBean>
}
