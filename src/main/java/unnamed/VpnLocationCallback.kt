/*
 * Callback that ignores the bean it receives and copies the network-fetched VPN locations into the
 * cache manager's current set. It then calls the fragment view model's performPingResult and
 * queues a StatusUpdateTask on the main thread.
 */
package unnamed

import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.fragment.VpnSettingFragment

class VpnLocationCallback(val settingFragment: VpnSettingFragment): Callback<VpnLocationBean> {

    override fun onCallback(vpnLocationBean: VpnLocationBean?) {
        VpnLocationCacheManager.setVpnLocBeans(VpnLocationCacheManager.getNetworkVpnLocBeans())
        settingFragment.vpnLocationViewModel.performPingResult()
        MainHandler.handler.post(StatusUpdateTask(this))
    }

}
