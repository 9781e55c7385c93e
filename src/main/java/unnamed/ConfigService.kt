/*
 * Retrofit calls that return RxJava observables, each wrapping its payload in BaseResponse. The
 * paths start with a slash, so they resolve from the base URL's host root.
 */
package unnamed

import com.bytedance.topgo.bean.ActivateInfoBean
import com.bytedance.topgo.bean.UserPrivacyBean
import com.bytedance.topgo.network.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Company activation and the privacy notice shown before it. */
interface ConfigService {
    /**
     * The caller builds the raw request body.
     */
    @POST("/api/activate")
    fun activate(@Body body: RequestBody): Observable<BaseResponse<ActivateInfoBean>>

    @GET("/api/privacy")
    fun getPrivacy(@Query("sub_name") subName: String): Observable<BaseResponse<UserPrivacyBean>>
}
