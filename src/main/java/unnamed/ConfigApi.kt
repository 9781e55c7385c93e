/*
 * Retrofit interface for configuration calls: each suspend function makes one HTTP request and
 * returns the parsed body inside BaseResponse. Retrofit builds the implementation from the
 * annotations, so paths and query names must match the server exactly.
 */
package unnamed

import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.ApmConfigBean
import com.bytedance.topgo.bean.FlagResultListBean
import com.bytedance.topgo.bean.SdkConfigBean
import com.bytedance.topgo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ConfigApi {
    @GET("/api/emgr/client_monitor/config")
    suspend fun fetchApmConfig(): BaseResponse<ApmConfigBean>

    @GET("/api/v1/config/mobile")
    suspend fun fetchSdkConfig(): BaseResponse<SdkConfigBean>

    /**
     * The body is a raw RequestBody, so the caller encodes the flag payload before calling.
     */
    @POST("/api/emgr/feature_flag/result")
    suspend fun reportFeatureFlags(@Body body: RequestBody): BaseResponse<FlagResultListBean>

    /**
     * The flag goes out as the is_volc query parameter, for example ?is_volc=true.
     */
    @GET("/api/v1/config/agreement")
    suspend fun fetchAgreement(@Query("is_volc") isVolc: Boolean): BaseResponse<AgreementBean>

    @GET("/api/v2/agreement/signlist")
    suspend fun fetchSignedAgreements(): BaseResponse<AgreementBean>
}
