package unnamed

import com.bytedance.topgo.network.BaseResponse

import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {

    @GET
    suspend fun fetchData(@Url url: String): BaseResponse<String>
}
