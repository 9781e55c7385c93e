/*
 * Declares the Retrofit endpoints of the version 2 login flow as suspend functions, each returning
 * the server's BaseResponse wrapper. The login settings and country codes are plain GETs. Login,
 * code sending and verification, the MFA send, verify and skip steps, and password reset each POST
 * a caller-built RequestBody.
 */
package unnamed

import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.CountryInfoListBean
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Login v2: setting, password/code login, codes, MFA step, skip, password reset, country codes. */
interface AuthApi {
    @GET("/api/login/setting")
    suspend fun loginSetting(): BaseResponse<LoginSettingBean>

    /**
     * Login, code verification, MFA verify and skip, and password reset share LoginV2Result as
     * their reply type.
     */
    @POST("/api/v2/login")
    suspend fun login(@Body body: RequestBody): BaseResponse<LoginV2Result>

    @POST("/api/v2/login/code/send")
    suspend fun sendCode(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    @POST("/api/v2/login/code/verify")
    suspend fun verifyCode(@Body body: RequestBody): BaseResponse<LoginV2Result>

    @POST("/api/v2/login/mfa/send")
    suspend fun sendMfaCode(@Body body: RequestBody): BaseResponse<CommonStringResultBean>

    @POST("/api/v2/login/mfa/verify")
    suspend fun verifyMfaCode(@Body body: RequestBody): BaseResponse<LoginV2Result>

    @POST("/api/v2/login/mfa/skip")
    suspend fun skipMfa(@Body body: RequestBody): BaseResponse<LoginV2Result>

    @POST("/api/v2/login/password/reset")
    suspend fun resetPassword(@Body body: RequestBody): BaseResponse<LoginV2Result>

    @GET("/api/v2/country/code")
    suspend fun countryCodes(): BaseResponse<CountryInfoListBean>
}
