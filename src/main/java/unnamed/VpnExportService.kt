/*
 * Retrofit API that fetches the VPN export list from a full URL supplied on each call.
 */
package unnamed

import com.bytedance.topgo.bean.VpnExportListInfoBean
import com.bytedance.topgo.network.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface VpnExportService {

    @GET
    suspend fun fetchVpnExportList(
        @Url url:String
    ): BaseResponse<VpnExportListInfoBean>

}
