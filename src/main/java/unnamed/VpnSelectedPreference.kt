package unnamed

import com.bytedance.topgo.bean.VpnInfoBean
import com.tencent.mmkv.MMKV

/**
 * The user's VPN choice (mode, node, egress), the VPN domain and the node-list refresh period,
 * in the multi-process "vpn_selected" store that the VPN service reads too.
 */
object VpnSelectedPreference {
    const val TAG = "VpnSelectedPreference"

    private val store: MMKV
        get() = MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE)

    /** The chosen mode; split tunnelling until the user picks one. */
    @JvmStatic
    fun getVpnMode(): VpnInfoBean.VpnMode = when (store.decodeInt("selected_vpn_mode", VpnInfoBean.VpnMode.SPLIT.mode)) {
        VpnInfoBean.VpnMode.FULL.mode -> VpnInfoBean.VpnMode.FULL
        VpnInfoBean.VpnMode.RELPY.mode -> VpnInfoBean.VpnMode.RELPY
        else -> VpnInfoBean.VpnMode.SPLIT
    }

    @JvmStatic
    fun setVpnMode(mode: VpnInfoBean.VpnMode) {
        store.encode("selected_vpn_mode", mode.mode)
    }

    /** The chosen node's name ("Auto" when none was chosen). */
    @JvmStatic
    fun getVpnNode(): String = store.decodeString("selected_vpn_name", "Auto") ?: "Auto"

    @JvmStatic
    fun setVpnNode(name: String?) {
        store.encode("selected_vpn_name", name ?: "Auto")
    }

    /** The chosen egress of a cloud node, 0 for none. */
    @JvmStatic
    fun getExportId(): Int = store.decodeInt("vpn_export_id", 0)

    /** The zone chosen inside the current node group. */
    @JvmStatic
    fun getSelectedZoneName(): String? = store.decodeString("selected_vpn_nextnode", null)

    @JvmStatic
    fun getDomain(): String? = store.decodeString("vpn_domain", null)

    /** How often (s) the node list is refreshed; 0 for never. */
    @JvmStatic
    fun getVpnListRefreshDuration(): Int = store.decodeInt("vpn_list_refresh_duration", 0)
}
