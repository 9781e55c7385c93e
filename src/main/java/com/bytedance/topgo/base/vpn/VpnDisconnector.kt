/*
 * Runs realDisconnectVpn on the IO dispatcher and suspends until it finishes, discarding its
 * result.
 */
package com.bytedance.topgo.base.vpn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnDisconnector(private val kt: VpnOperatorImplKt) {
    suspend operator fun invoke() {
        return withContext(Dispatchers.IO) {
            kt.realDisconnectVpn()
        }
    }
}
