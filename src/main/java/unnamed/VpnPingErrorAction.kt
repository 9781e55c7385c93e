/*
 * Error handler that retries VPN location pings after any failure.
 */
package unnamed

import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnLocationPingManager
import com.bytedance.topgo.fragment.VpnSettingFragment

class VpnPingErrorAction(private val fragment: VpnSettingFragment) : (Throwable) -> Unit {
    /**
     * The throwable is ignored; the ping is rerun over the cached location list, with a new
     * callback bound to the fragment.
     */
    override fun invoke(it: Throwable) {
        VpnLocationPingManager.execute(
            VpnLocationCacheManager.getNetworkVpnLocBeans(),
            VpnLocationCallback(fragment)
        )
    }
}
