package unnamed

import com.bytedance.topgo.bean.VpnExportListInfoBean
import com.bytedance.topgo.network.BaseResponse

interface VpnExportService {

    @HttpRequest
    suspend fun fetchVpnExportList(
        @RequestUrl url:String
    ): BaseResponse<VpnExportListInfoBean>

}
