package unnamed

import com.tencent.mmkv.MMKV
import wireguard.Wireguard

/**
 * The VPN traffic statistics file ("vstats.xml", an MMKV store that CacheManager clears on
 * logout): WgaVpnService opens it, a completed handshake saves the tunnel's counters, the screen
 * turning off resets it.
 */
object StatsUtils {
    @JvmStatic
    fun init(name: String) {
        MMKV.mmkvWithID(name)
    }

    /** Saves the tunnel's byte counters and the time of saving. */
    @JvmStatic
    fun save(name: String) {
        try {
            val store = MMKV.mmkvWithID(name)
            store.encode("receive_bytes", Wireguard.getVpnReceiveBytes().toLong())
            store.encode("send_bytes", Wireguard.getVpnSendBytes().toLong())
            store.encode("saved_at", System.currentTimeMillis())
        } catch (e: Exception) {
            Logger2.logError("StatsUtils", "save $name failed", e)
        }
    }

    @JvmStatic
    fun reset(name: String) {
        MMKV.mmkvWithID(name).clearAll()
    }
}
