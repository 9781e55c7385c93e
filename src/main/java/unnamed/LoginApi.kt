/*
 * Declares the login HTTP calls as suspend functions, so they must be called from a coroutine and
 * Retrofit supplies the implementation. Each call wraps its payload in BaseResponse. The POST
 * calls take a ready RequestBody, so the caller chooses its encoding and content type.
 */
package unnamed

import com.bytedance.topgo.bean.LoginByRadiusResult
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Legacy login: third-party sign-in (list, callback, token check) and RADIUS.
 */
interface LoginApi {
    @GET("/api/login/view")
    suspend fun loginView(): BaseResponse<List<ThirdPartyLoginInfoBean>>

    /**
     * The alias fills the {alias} path segment, so alias "x" requests /api/login/x/callback with
     * code and state added as query parameters.
     */
    @GET("/api/login/{alias}/callback")
    suspend fun larkCallback(
        @Path("alias") alias: String,
        @Query("code") code: String,
        @Query("state") state: String
    ): BaseResponse<LoginResult>

    @POST("/api/login/token/check")
    suspend fun checkToken(@Body body: RequestBody): BaseResponse<LoginResult>

    @POST("/api/login/radius")
    suspend fun authByRadius(@Body body: RequestBody): BaseResponse<LoginByRadiusResult>

    /**
     * Returns the same result type as authByRadius, so a challenge reply and a direct reply are
     * read with one model.
     */
    @POST("/api/login/radius/challenge")
    suspend fun challengeByRadius(@Body body: RequestBody): BaseResponse<LoginByRadiusResult>
}
