/*
 * Probes a VPN endpoint over UDP and TCP at the same time and reports both round-trip times to
 * VpnMetricManager. Each probe yields milliseconds, 2000 on failure, or 0 when the current dot
 * does not support that protocol. It also keeps consecutive success and failure counters on
 * VpnManagerImpl, where each outcome resets the opposite counter.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.bean.VpnInfoBean
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun VpnManagerImpl.detectProtocol(
        vpnInfo: VpnInfoBean,
        ip: String,
        port: Int
) {
    coroutineScope {
        /**
         * 探测 udp
         */
        val udpDeferect = async {
            var result: Long
            // Requires location and currentDotBean to be non-null; otherwise the !! throws
            // NullPointerException and the whole coroutineScope fails.
            if (vpnInfo.location!!.currentDotBean!!.supportUdp()) {
                val startTime = System.currentTimeMillis()
                // 在所选 mtu 基础上额外加 32 字节
                val status = VpnLocationPingManager.reqMtuDetect(ip, port, vpnInfo.selectedMtu + 32)
                val endTime = System.currentTimeMillis()
                // Wall-clock time around the probe call; for example, a start of 1000 and an end
                // of 1085 gives 85 ms.
                result = endTime - startTime
                if (!status) {
                    // A failed probe is reported as a fixed 2000 ms, whatever time actually
                    // passed.
                    result = 2000
                    mUdpDetectFailedCount.incrementAndGet()
                    mUdpDetectSuccessCount.set(0)
                } else {
                    mUdpDetectSuccessCount.incrementAndGet()
                    mUdpDetectFailedCount.set(0)
                }
            } else {
                result = 0
            }
           result
        }

        /**
         * 探测 tcp
         */
        val tcpDectect = async {
            var result: Long
            if (vpnInfo.location!!.currentDotBean!!.supportTcp()) {
                result = VpnLocationPingManager.reqTcpSinglePing(ip, port)
                if (result == -1L) {
                    result = 2000
                    mTcpDetectFailedCount.incrementAndGet()
                    mTcpDetectSuccessCount.set(0)
                } else {
                    mTcpDetectFailedCount.set(0)
                    mTcpDetectSuccessCount.incrementAndGet()
                }
            } else {
                result = 0
            }
            result
        }

        // Both probes are already running, so awaiting UDP first does not serialize them; the
        // total wait is that of the slower probe.
        val udpRtt = udpDeferect.await()
        val tcpRtt = tcpDectect.await()
        VpnMetricManager.statEvent(udpRtt, tcpRtt)
    }
}
