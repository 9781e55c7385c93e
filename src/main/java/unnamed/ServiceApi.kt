/*
 * Declares the tenant backend's login and logout calls as Retrofit endpoints, each returning an
 * RxJava Observable of a BaseResponse, plus one call to an arbitrary address. ServiceLocator
 * creates the implementation and resolves these absolute paths against the active tenant's URL.
 * The send call takes a full URL, which replaces the base, so ServiceLocator's host rewrite leaves
 * it unchanged.
 */
package unnamed

import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.TokenBean
import com.bytedance.topgo.bean.VerifyCodeResult
import com.bytedance.topgo.network.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** Legacy login (look-up, password, codes, initial password, logout) and the VPN node report. */
interface ServiceApi {
    @GET("/api/login/setting")
    fun loginSetting(): Observable<BaseResponse<LoginSettingBean>>

    @GET("/api/tenant/config")
    fun tenantConfig(): Observable<BaseResponse<TenantConfigBean>>

    /**
     * RequestBody parameters are sent as the caller built them; Retrofit applies no converter to
     * them.
     */
    @POST("/api/lookup")
    fun lookUp(@Body body: RequestBody): Observable<BaseResponse<LookUpBean>>

    @POST("/api/login")
    fun login(@Body body: RequestBody): Observable<BaseResponse<LoginResult>>

    @POST("/api/login/code/send")
    fun sendCode(@Body body: RequestBody): Observable<BaseResponse<VerifyCodeResult>>

    @POST("/api/login/code/verify")
    fun verifyCode(@Body body: RequestBody): Observable<BaseResponse<VerifyCodeResult>>

    @POST("/api/password/set")
    fun setPassword(@Body body: RequestBody): Observable<BaseResponse<CommonStringResultBean>>

    /**
     * The Boolean is sent as query text, network=true or network=false.
     */
    @GET("/api/logout")
    fun logout(@Query("network") network: Boolean): Observable<BaseResponse<TokenBean>>

    /** POSTs a report to a VPN node's own address. */
    @POST
    fun send(@Url url: String, @Body body: RequestBody): Observable<BaseResponse<Any>>
}
