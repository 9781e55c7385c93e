/*
 * Handles a new VPN location list: it caches the list, picks the cloud node, loads exports, and
 * pings every cached location.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnLocationPingManager
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.fragment.VpnSettingFragment

class VpnLocationListObserver(val fragment: VpnSettingFragment) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        val vpnLocationBeans = data as List<VpnLocationBean>?
        VpnLocationCacheManager.setNetworkVpnLocBeans(vpnLocationBeans)

        if (vpnLocationBeans != null) {
            for (bean in vpnLocationBeans) {
                if ("Auto" != bean.name) {
                    val vpnDotBeans = bean.vpnDotBeans
                    // The first non-"Auto" location whose first dot has type "cloud" becomes the
                    // cloud node. If none matches, the previous value stays.
                    if (CollectionUtils.isNotEmpty(vpnDotBeans) && "cloud" == vpnDotBeans[0].type) {
                        fragment.vpnLocationViewModel.mCloudNodeBean = bean
                        break
                    }
                }
            }
        }

        VpnSettingFragment.loadExports(fragment, false)
        // Pings the cached list instead of the local variable, so it uses whatever the cache
        // manager returns.
        VpnLocationPingManager.execute(
            VpnLocationCacheManager.getNetworkVpnLocBeans(),
            VpnLocationCallback(fragment)
        )
    }
}
