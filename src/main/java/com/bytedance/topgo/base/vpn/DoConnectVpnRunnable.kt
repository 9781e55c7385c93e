/*
 * Builds VPN info from the outer operator, then either posts an EventBus error state or starts the
 * connection on the IO dispatcher.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnInfoBean
import com.mi.oa.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.VpnStateInfo

class DoConnectVpnRunnable(
    private val outer: VpnOperatorImplKt,
) : Runnable {
    override fun run() {
        val bean: VpnInfoBean = outer.buildVpnInfoBean()
        // With no location there is nothing to connect to, so this posts the bean's current status
        // and error code with a message and stops.
        if (bean.location == null) {
            EventBus.getDefault().post(
                VpnStateInfo(
                    bean.entity.status,
                    bean.entity.errorCode,
                    TopGoApplication.instance.getString(R.string.vpn_location_atleast_one),
                ),
            )
            return
        }

        // The flag is set before the launch, so it is already true when run() returns and the
        // connect is still running asynchronously.
        outer.isConnecting = true
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                outer.connectToVpn(bean)
            }
        }
    }
}
