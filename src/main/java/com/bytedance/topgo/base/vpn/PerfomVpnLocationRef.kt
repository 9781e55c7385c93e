/*
 * Adapts a VpnOperatorImplKt into a function that takes a location list and passes each list
 * unchanged to perfomVpnLocation.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.bean.VpnLocationBean

class PerfomVpnLocationRef(private val receiver: VpnOperatorImplKt):
    (List<VpnLocationBean>) -> Unit {
    override fun invoke(p1: List<VpnLocationBean>) {
        receiver.perfomVpnLocation(p1)
    }
}
