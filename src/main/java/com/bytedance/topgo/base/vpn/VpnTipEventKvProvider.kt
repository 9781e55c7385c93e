/*
 * Builds a fresh VpnTipEventKv each time this factory function is invoked.
 */
package com.bytedance.topgo.base.vpn

import unnamed.VpnTipEventKv

object VpnTipEventKvProvider : () -> VpnTipEventKv {

    override fun invoke(): VpnTipEventKv {
        return VpnTipEventKv()
    }
}
