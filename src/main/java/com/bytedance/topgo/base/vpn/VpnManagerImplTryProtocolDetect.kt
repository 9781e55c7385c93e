/*
 * Runs as mProtocolDetectJob on mScope and repeats every DURATION_PROTOCOL_DETECT (5 s) until the
 * job is cancelled. Each round reads the shared UDP and TCP counters and the tunnel's last-receive
 * time. It then does nothing, switches protocol in place through notifyChangeSession, or rebuilds
 * the tunnel through notifyChangeTunnel. No decision is taken while isReConnecting is set, but
 * stats are still reported.
 */
package com.bytedance.topgo.base.vpn

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import unnamed.Logger2
import wireguard.Wireguard

/**
 * The protocol detection loop of [VpnManagerImpl]: every round it checks the tunnel's traffic and
 * switches between UDP and TCP, or rebuilds the tunnel.
 */
internal suspend fun VpnManagerImpl.tryProtocolDetect(scope: CoroutineScope) {
    // Bounded only by Int.MAX_VALUE rounds; in practice it ends when cancellation makes the delay
    // throw CancellationException.
    repeat(Int.MAX_VALUE) {
      if (scope.isActive) {
        vpnInfoBean?.also { bean ->
          if (bean.location?.currentDotBean != null) {
            val host = bean.location.currentDotBean.apiIp
            val atomicCount = mUdpDetectFailedCount
            val successUDPCount = mUdpDetectSuccessCount
            val successTCPCount = mTcpDetectSuccessCount
            val atomicCountTCP = mTcpDetectFailedCount
            val vpnPort = bean.location.currentDotBean.vpnPort
            val vpnNetType = Wireguard.getVpnNetType().toInt()
            var reconnectable = false
            // reconnectable stays false unless the session is connected, so a rebuild in the TCP
            // branch is allowed only for a live session.
            if (bean.entity != null && bean.entity.status.code == ConnStatus.ConnStatusSuccess.code) {
              val params = bean.entity.params
              // 自动节点或云节点且带有签名 token 时才允许重连
              reconnectable = ("Auto" == bean.location?.name || "cloud" == bean.location?.type) && !TextUtils.isEmpty(params.signToken)
              // The failure metric is sent every round while the node is not allowed to rebuild,
              // with one flag for each condition.
              if (!reconnectable) {
                VpnMetricManager.reportAutoSwitchFail(
                  vpnNetType,
                  vpnInfoBean,
                  if (bean.location.isAuto) 1 else 0,
                  if (bean.location.isCloudNode) 1 else 0,
                  if ("Auto" == bean.location?.name || "cloud" == bean.location?.type) 1 else 0,
                  if (!TextUtils.isEmpty(params.signToken)) 1 else 0
                )
              }
            }
            // The probe for this round runs on Dispatchers.IO before the counters below are read.
            withContext(Dispatchers.IO) {
              detectProtocol(bean, host, vpnPort)
            }
            if (!isReConnecting) {

              var udpFailedCount: Int
              var udpSuccessTimeCount: Int
              var tcpSuccessTimeCount: Int
              var tcpFailedCount: Int
              // Net type 0 is treated as UDP; any other value as TCP.
              val workInUDP = vpnNetType == 0

              udpFailedCount = atomicCount.get()
              udpSuccessTimeCount = successUDPCount.get()
              tcpSuccessTimeCount = successTCPCount.get()
              tcpFailedCount = atomicCountTCP.get()

              val udp2tcpCount = bean.location.currentDotBean.protocolUdp2tcpTimeoutCount
              val refreshCount = bean.location.currentDotBean.protocolRefreshTimeoutCount
              val tcp2udpCount = bean.location.currentDotBean.protocolTcp2udpAvailableCount

              // 当前协议的失败次数与另一协议的成功次数
              val unavailableCount: Int
              val availableCount: Int
              if (workInUDP) {
                unavailableCount = udpFailedCount
                availableCount = tcpSuccessTimeCount
              } else {
                availableCount = udpSuccessTimeCount
                unavailableCount = tcpFailedCount
              }
              val lastReceiveTs = Wireguard.getVpnLastRxTimestamp()
              val prevUDP2TCPTs = lastUDP2TCPTs.get()

              Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect workInUDP: $workInUDP, availableCount: $availableCount, unavailableCount:$unavailableCount, lastReceiveTs:$lastReceiveTs, lastUDP2TCPTs:$prevUDP2TCPTs")
              Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect udpFailedCount=$udpFailedCount, udpSuccessCount=$udpSuccessTimeCount, tcpSuccessCount=$tcpSuccessTimeCount, tcpFailedCount=$tcpFailedCount, reconnectable=$reconnectable")

              // Network quality is marked bad when the current protocol's failures reach
              // protocolBadNetworkCount; the callee acts only when the value changes.
              notifyNetworkQualityChanged(unavailableCount >= bean.location.currentDotBean.protocolBadNetworkCount)

              // A zero timestamp means nothing has been received yet, so it is treated as now
              // rather than as silence since epoch.
              val actualTimestamp = if (lastReceiveTs == 0L) System.currentTimeMillis() else lastReceiveTs

              val currentTimeStamp = System.currentTimeMillis()

              // 是否已经连续 8 个检测周期以上没有下行流量了
              if (currentTimeStamp - actualTimestamp > DURATION_PROTOCOL_DETECT * 8) {
                // Eight rounds is more than 40,000 ms without received data; this is only
                // reported, not acted on.
                VpnMetricManager.report0KEvent(vpnNetType, vpnInfoBean)
              }

              if (bean.location?.currentDotBean?.protocolMode == 2) {
                // 双栈模式
                if (workInUDP) {
                  // For example, with udp2tcpCount 3 and refreshCount 6: 3 UDP failures with 3 TCP
                  // successes switch to TCP and record the time, while 6 UDP failures with fewer
                  // TCP successes rebuild the tunnel.
                  if (unavailableCount >= udp2tcpCount) {
                    if (availableCount >= udp2tcpCount) {
                      lastUDP2TCPTs.set(currentTimeStamp)
                      Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInUDP TCP可用")
                      notifyChangeSession(false)
                    } else if (unavailableCount >= refreshCount) {
                      Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInUDP 达到刷新模式")
                      notifyChangeTunnel()
                    }
                  } else if (currentTimeStamp - actualTimestamp > DURATION_PROTOCOL_DETECT * udp2tcpCount) {
                    if (availableCount >= udp2tcpCount) {
                      lastUDP2TCPTs.set(currentTimeStamp)
                      Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInUDP " + "无下行流量" + DURATION_PROTOCOL_DETECT * udp2tcpCount + "s")
                      notifyChangeSession(false)
                    } else if (currentTimeStamp - actualTimestamp > DURATION_PROTOCOL_DETECT * refreshCount) {
                      Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInUDP " + "无下行流量" + DURATION_PROTOCOL_DETECT * refreshCount + "s")
                      notifyChangeTunnel()
                    }
                  }
                } else {
                  // On TCP with few failures, silence between the two limits does nothing. Past
                  // the refresh limit, a reconnectable node rebuilds; otherwise it switches to UDP
                  // once UDP successes reach udp2tcpCount.
                  if (unavailableCount < udp2tcpCount) {
                    if (currentTimeStamp - actualTimestamp > DURATION_PROTOCOL_DETECT * udp2tcpCount) {
                      if (currentTimeStamp - actualTimestamp > DURATION_PROTOCOL_DETECT * refreshCount) {
                        if (reconnectable) {
                          Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInTCP " + "无下行流量" + DURATION_PROTOCOL_DETECT * refreshCount + "s")
                          notifyChangeTunnel()
                        } else if (availableCount >= udp2tcpCount) {
                          Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInTCP " + "无下行流量" + DURATION_PROTOCOL_DETECT * udp2tcpCount + "s udp可用 ")
                          notifyChangeSession(true)
                        }
                      }
                    } else {
                      // UDP 持续可用且最近没有 UDP -> TCP 切换时切回 UDP
                      if (availableCount > tcp2udpCount && currentTimeStamp - prevUDP2TCPTs > MAX_TIMESTAMP_TCP2UDP_AVOID) {
                        Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInTCP udp持续可用，1小时内没切过")
                        notifyChangeSession(true)
                      }
                    }
                  } else {
                    // Many TCP failures act only once they reach refreshCount; below that nothing
                    // happens this round.
                    if (unavailableCount >= refreshCount) {
                      if (reconnectable) {
                        Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInTCP 达到刷新模式")
                        notifyChangeTunnel()
                      } else if (availableCount >= udp2tcpCount) {
                        Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 双栈模式 workInTCP udp可用")
                        notifyChangeSession(true)
                      }
                    }
                  }
                }
              } else {
                // 单栈模式
                if (unavailableCount >= refreshCount) {
                  Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 单栈模式 达到刷新模式")
                  notifyChangeTunnel()
                } else if (currentTimeStamp - actualTimestamp > DURATION_PROTOCOL_DETECT * refreshCount) {
                  Logger2.logInfo(VpnManagerImpl.logTag, " (wg0) [+] tryProtocolDetect 单栈模式 " + "无下行流量" + DURATION_PROTOCOL_DETECT * refreshCount + "s")
                  notifyChangeTunnel()
                }
              }
            }
            // Reported every round that has a current dot, including rounds skipped because of a
            // reconnect.
            VpnMetricManager.reportStat(vpnNetType, vpnInfoBean)
          }
        }

        // Runs even when there is no session, then waits one detection period before the next
        // round.
        Wireguard.checkMetrics()
        delay(DURATION_PROTOCOL_DETECT.toLong())
      }
    }
  }
