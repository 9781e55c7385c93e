/*
 * On callback it ignores the passed bean, replaces the cached VPN locations with the network ones,
 * then asks the outer view model to ping them.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.bean.VpnLocationBean
import unnamed.Callback

class PerformDetectingCallback<T>(
    private val outer: VpnOperatorImplKt,
) : Callback<VpnLocationBean> {
    override fun onCallback(bean: VpnLocationBean?) {
        VpnLocationCacheManager.setVpnLocBeans(VpnLocationCacheManager.getNetworkVpnLocBeans())
        outer.mVpnLocationViewModel.performPingResult()
    }
}
