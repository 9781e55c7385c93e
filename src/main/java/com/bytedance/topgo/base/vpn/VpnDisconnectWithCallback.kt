/*
 * Disconnects the VPN on the IO dispatcher, then hands the Boolean result to the callback on the
 * main dispatcher.
 */
package com.bytedance.topgo.base.vpn

import unnamed.Callback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnDisconnectWithCallback(
    private val kt: VpnOperatorImplKt,
    private val callback: Callback<Boolean>
) {
    suspend operator fun invoke() {
        val ret = withContext(Dispatchers.IO) {
            kt.realDisconnectVpn()
        }
        // The callback runs only after the IO block returns.
        withContext(Dispatchers.Main) {
            callback.onCallback(ret)
        }
    }
}
