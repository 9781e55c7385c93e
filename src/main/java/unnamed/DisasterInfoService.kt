/*
 * Declares a Retrofit suspend GET call that fetches disaster info from a full URL supplied at call
 * time.
 */
package unnamed

import com.bytedance.topgo.bean.DisasterInfoBean
import com.bytedance.topgo.network.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface DisasterInfoService {

    @GET
    suspend fun getDisasterInfo(@Url url: String): BaseResponse<DisasterInfoBean>
}
