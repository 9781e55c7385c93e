package unnamed

import com.bytedance.topgo.TopGoApplication
import com.tencent.mmkv.MMKV

/** The VPN tips shown on the home page (kick-out and recovery), kept across the app's processes. */
class VpnTipEventKv {
    val mmkv: MMKV = MMKV.mmkvWithID("vpn_tips_event", MMKV.MULTI_PROCESS_MODE)

    /** The stored recovery tip, or null when there is none or it does not parse. */
    fun readRecoveryEvent(): VpnTipsEvent? {
        val json = mmkv.decodeString("vpn_recovery_event", "")
        if (json.isNullOrEmpty()) return null
        return try {
            TopGoApplication.getGson().fromJson(json, VpnTipsEvent::class.java)
        } catch (e: Exception) {
            Logger2.logError("vpn_tips_event", "readRecoveryEvent error", e)
            null
        }
    }
}
