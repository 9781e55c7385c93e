/*
 * Launches a background loop that sends a UDP probe to the current dot every mtuDetectInterval
 * seconds, sized to the selected MTU plus 32 bytes. Consecutive failures are counted in
 * mMtuDetectFailedCount, and any success resets the count to zero. Once the count exceeds
 * mtuDetectMaxCount, it is reset and WireGuard is told to switch to TCP, which ends the loop. The
 * function returns right after launching, and the job is kept in mMtuDetectJob.
 */
package com.bytedance.topgo.base.vpn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Logger2
import wireguard.Wireguard

/**
 * 周期性探测当前 mtu 下的连通性，连续失败次数超过上限时切换到 tcp
 */
suspend fun VpnManagerImpl.tryMtuDetect(
        vpnScope: CoroutineScope,
        mtuDetectMaxCount: Int,
        mtuDetectInterval: Int
) {
    mMtuDetectJob = vpnScope.launch {
        // Runs until the job or vpnScope is cancelled, or until the switch to TCP ends it.
        repeat(Int.MAX_VALUE) {
            if (isActive) {
                // With no current dot, this round sends nothing but still waits the interval; ip
                // and port are reread each round, so a dot change applies to the next probe.
                vpnInfoBean?.location?.currentDotBean
                        ?.apply {
                            val ip = apiIp
                            val port = vpnPort

                            val result =
                                    withContext(Dispatchers.IO) {
                                        // 在所选 mtu 基础上额外加 32 字节
                                        VpnLocationPingManager.reqMtuDetect(ip, port, vpnInfoBean!!.selectedMtu + 32)
                                    }
                            Logger2.logInfo(
                                    VpnManagerImpl.logTag,
                                    "tryMtuDetect ip=$ip port=$port mtu=${vpnInfoBean!!.selectedMtu}  result=$result"
                            )

                            if (!result) {
                                val failedCount = mMtuDetectFailedCount.incrementAndGet()
                                Logger2.logInfo(
                                        VpnManagerImpl.logTag,
                                        "mtu detect failed count=$failedCount mtuDetectMaxCount=$mtuDetectMaxCount"
                                )
                                // The check is strictly greater: with mtuDetectMaxCount 3, the
                                // switch happens on the fourth failure in a row.
                                if (failedCount > mtuDetectMaxCount) {
                                    mMtuDetectFailedCount.set(0)

                                    val wgResult = Wireguard.switchToTcp()
                                    Logger2.logInfo(VpnManagerImpl.logTag, "mtu detect switch to tcp result=$wgResult")
                                    mMtuDetectJob?.cancelAndJoin()
                                    return@launch
                                }
                            } else {
                                mMtuDetectFailedCount.set(0)
                            }
                        }

                // The interval is given in seconds, so 5 becomes 5000 ms.
                delay(mtuDetectInterval * 1000L)
            }
        }
    }
}
