package unnamed

import com.tencent.mmkv.MMKV

/** The VPN settings the server hands down ("vpn_config": tips switch, delay thresholds, ...), kept across the app's processes. */
class VpnConfigKv {
    val mmkv: MMKV = MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
}
