package unnamed

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnReportBean
import com.tencent.mmkv.MMKV

/**
 * VPN connect/disconnect reports that did not reach the node yet ("vpn_disconnect_tats"): a failed
 * report is kept under its key, a delivered one removed.
 */
object ReportStore {
    private val store: MMKV
        get() = MMKV.mmkvWithID("vpn_disconnect_tats")

    /** The report as JSON (its type included). */
    private fun key(bean: VpnReportBean): String = TopGoApplication.getGson().toJson(bean)

    @JvmStatic
    fun onReported(bean: VpnReportBean) {
        store.removeValueForKey(key(bean))
    }

    @JvmStatic
    fun onReportFailed(bean: VpnReportBean) {
        store.encode(key(bean), true)
    }
}
