package com.bytedance.topgo.base.vpn

object VpnApiProvider : () -> VpnApi {
    override fun invoke(): VpnApi {
        // Looks VpnApi up again on every call; nothing is cached here.
        return ServiceLocator.getInstance().create(VpnApi::class.java)
    }
}
