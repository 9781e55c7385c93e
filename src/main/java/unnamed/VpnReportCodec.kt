package unnamed

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnReportBean

/** The key of a VPN report in the report store: the report as JSON with its type. */
object VpnReportCodec {
    const val TAG = "VpnReportCodec"

    @JvmStatic
    fun encode(bean: VpnReportBean, type: Int): String = type.toString() + ":" + TopGoApplication.getGson().toJson(bean)
}
