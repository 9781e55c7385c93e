/*
 * Switches the VPN to the node held in the shared reference. The switch runs on IO, and the
 * Boolean outcome goes to the callback on Main.
 */
package com.bytedance.topgo.base.vpn

import unnamed.Callback
import com.bytedance.topgo.bean.VpnInfoBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// VPN 节点切换协程执行器
class VpnNodeChanger(
    private val kt: VpnOperatorImplKt,
    private val finalVpnStatus: Ref.ObjectRef<VpnInfoBean>,
    private val callback: Callback<Boolean>
) {
    suspend operator fun invoke() {
        val ret = withContext(Dispatchers.IO) {
            // element is read when the coroutine runs, not at construction, so a value set into
            // the reference later is the one used.
            kt.realChangeLocation(finalVpnStatus.element)
        }

        withContext(Dispatchers.Main) {
            callback.onCallback(ret)
        }
    }
}
