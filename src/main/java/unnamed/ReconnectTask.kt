package unnamed

import com.bytedance.topgo.base.vpn.WgaVpnService
import com.bytedance.topgo.bean.VpnInfoBean

/**
 * WgaVpnService's reconnect of a connected tunnel after a network change: runs the manager's
 * reconnect with the current state on the work thread.
 */
class ReconnectTask(private val service: WgaVpnService, private val info: VpnInfoBean) : Runnable {
    override fun run() {
        AppHandlers.workHandler.post {
            try {
                service.mVpnManager?.reConnectVpn(info)
            } catch (e: Exception) {
                Logger2.logError("WgaVpnService", "[-] reconnect failed", e)
            }
        }
    }
}
