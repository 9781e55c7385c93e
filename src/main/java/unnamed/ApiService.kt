/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method binds one path to a
 * GET or POST and Retrofit generates the implementation at runtime. Every method except fetchData
 * returns an RxJava Observable, so no request is sent until something subscribes. POST methods
 * take a ready-made okhttp3 RequestBody, which means callers choose the encoding and field names.
 * Each response is wrapped in BaseResponse with the bean type as its parameter.
 */
package unnamed

import com.bytedance.topgo.bean.CSRFTokenBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.bean.LogListBean
import com.bytedance.topgo.bean.MfaCodeResultBean
import com.bytedance.topgo.bean.MfaTypeBean
import com.bytedance.topgo.bean.PasswordChangeResultBean
import com.bytedance.topgo.bean.SecurityConfig
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.network.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import retrofit2.http.Url

interface ApiService {

    @GET
    suspend fun fetchData(@Url url: String): BaseResponse<String>

    @GET("/api/info/me")
    fun getUserInfo(): Observable<BaseResponse<UserInfo>>

    @GET("/api/lab")
    fun getLabList(): Observable<BaseResponse<List<LabInfoBean>>>

    @GET("/api/setting")
    fun getVpnSetting(): Observable<BaseResponse<VpnSettingBean>>

    /**
     * The list elements are the nested VpnDotBean type, not VpnLocationBean itself.
     */
    @GET("/api/vpn/list")
    fun getVpnList(): Observable<BaseResponse<List<VpnLocationBean.VpnDotBean>>>

    @GET("/api/tenant/config")
    fun getTenantConfig(): Observable<BaseResponse<TenantConfigBean>>

    @POST("/api/account/password/change")
    fun changePassword(@Body body: RequestBody): Observable<BaseResponse<PasswordChangeResultBean>>

    @GET("/api/mfa/type")
    fun getMfaType(): Observable<BaseResponse<MfaTypeBean>>

    @POST("/api/mfa/code/send")
    fun sendMfaCode(@Body body: RequestBody): Observable<BaseResponse<MfaCodeResultBean>>

    @POST("/api/account/mobile/code/send")
    fun sendMobileCode(@Body body: RequestBody): Observable<BaseResponse<MfaCodeResultBean>>

    @POST("/api/mfa/code/verify")
    fun verifyCode(@Body body: RequestBody): Observable<BaseResponse<MfaCodeResultBean>>

    @POST("/api/account/mobile/change")
    fun verifyMobileChange(@Body body: RequestBody): Observable<BaseResponse<MfaCodeResultBean>>

    /**
     * Paging and the time window go as query parameters. The times are Int, so a value above
     * 2,147,483,647 cannot be passed; a millisecond epoch timestamp, for example, would not fit.
     */
    @GET("/api/account/log")
    fun getLogList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("start_time") startTime: Int,
        @Query("end_time") endTime: Int
    ): Observable<BaseResponse<LogListBean>>

    @POST("/api/login/scan/csrf")
    fun getCsrfToken(@Body body: RequestBody): Observable<BaseResponse<CSRFTokenBean>>

    @POST("/api/login/scan/verify")
    fun verifyLogin(@Body body: RequestBody): Observable<BaseResponse<CommonStringResultBean>>

    @POST("/api/login/scan/cancel")
    fun cancelLogin(@Body body: RequestBody): Observable<BaseResponse<CommonStringResultBean>>

    @GET("/api/security/config")
    fun securityConfig(): Observable<BaseResponse<List<SecurityConfig>>>

    /**
     * The data type is Any, so the caller gets the payload untyped.
     */
    @POST("/api/security/report")
    fun reportSecurity(@Body body: RequestBody): Observable<BaseResponse<Any>>
}
