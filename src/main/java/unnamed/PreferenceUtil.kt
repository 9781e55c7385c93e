package unnamed

import android.content.Context
import android.net.VpnService
import com.tencent.mmkv.MMKV

/**
 * The client's switches and server-driven VPN states, in the "setting_pfs" store (the one
 * MainActivity writes vpn_status to and CacheManager migrates and clears). Integer states are -1
 * when nothing is stored: the caller then decides with the matching is...Enabled check.
 */
object PreferenceUtil {
    private val store: MMKV
        get() = MMKV.mmkvWithID("setting_pfs")

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store.decodeBool(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        store.encode(key, value)
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int = store.decodeInt(key, defaultValue)

    /** Server VPN state: 0 on, other values off, -1 not sent (then [isVpnEnable]). */
    @JvmStatic
    fun getVpnStatus(): Int = getInt("vpn_status", -1)

    /** The server's vpn_enable flag as last saved (off until a setting says otherwise). */
    @JvmStatic
    fun isVpnEnable(context: Context?): Boolean = getBoolean("is_vpn_enable", false)

    /** Home VPN card state = the server's vpn_status as last saved (HomeStatusObserver takes the same value): 1 hidden, other values shown, -1 none yet (then [isVpnCardEnabled]). */
    @JvmStatic
    fun getVpnCardState(): Int = getVpnStatus()

    @JvmStatic
    fun isVpnCardEnabled(context: Context?): Boolean = getBoolean("is_vpn_card_enable", isVpnEnable(context))

    /** "VPN first" option: 1 hidden, other values shown, -1 not sent (then [isVpnFirstEnabled]). */
    @JvmStatic
    fun getVpnFirstState(): Int = getInt("vpn_first_state", -1)

    @JvmStatic
    fun isVpnFirstEnabled(context: Context?): Boolean = getBoolean("is_vpn_first_enable", false)

    /** Cached VPN consent: 0 granted, other values refused, -1 unknown (then [hasVpnPermission]). */
    @JvmStatic
    fun getPermissionState(): Int = getInt("vpn_permission_state", -1)

    /** Whether the user has consented to this app's VPN (VpnService.prepare needs no dialog). */
    @JvmStatic
    fun hasVpnPermission(context: Context): Boolean = try {
        VpnService.prepare(context) == null
    } catch (e: Exception) {
        false
    }

    /** A switch of the settings page (on unless turned off). */
    @JvmStatic
    fun isSwitchOn(context: Context?, key: String): Boolean = getBoolean(key, true)

    @JvmStatic
    fun isVibrateOn(context: Context?): Boolean = getBoolean("is_vibrate_on", true)

    @JvmStatic
    fun isVibrateEnabled(context: Context?): Boolean = isVibrateOn(context)
}
