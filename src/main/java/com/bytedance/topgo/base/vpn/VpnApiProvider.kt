/*
 * Creates a VpnApi through the ServiceLocator singleton each time it is invoked.
 */
package com.bytedance.topgo.base.vpn

import unnamed.ServiceLocator
import unnamed.VpnApi

object VpnApiProvider : () -> VpnApi {

    override fun invoke(): VpnApi {
        return ServiceLocator.getInstance().create(VpnApi::class.java)
    }
}
