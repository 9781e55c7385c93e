/*
 * Runs a VPN session behind a binder stub: it connects, reconnects and disconnects a WireGuard
 * tunnel and keeps the current VpnInfoBean. connectVpn and tryReConnectVpn get config from
 * ServerOperator, pass it to WgaOperator, then confirm the handshake through VpnHandshakeOperate.
 * On success, handleConnectVpnDetail starts a 60 s report timer, the idle, overtime and intranet
 * checks on MainHandler, and the protocol or MTU detection coroutines on mScope.
 * handleDisconnectVpnDetail undoes all of that. State is shared through vpnInfoBean (written by
 * setVpnStatus), isStop (which ends the retry loops) and the detection counters read by the
 * tryProtocolDetect extension.
 */
package com.bytedance.topgo.base.vpn

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel
import android.text.TextUtils
import android.util.Base64
import com.bytedance.topgo.R
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.HandshakeStatusBean
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.bean.VpnReportBean
import com.bytedance.topgo.network.error.ActionError
import com.tencent.mmkv.MMKV
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AppConfig
import unnamed.Callback
import unnamed.MainHandler
import unnamed.VpnApi
import unnamed.VpnDetectMetric
import unnamed.VpnSelectedPreference
import unnamed.VpnIpUtils
import unnamed.VpnReportCodec
import unnamed.VpnTipEventKv
import unnamed.logD
import unnamed.logE
import unnamed.logI
import wireguard.Wireguard

/**
 * Receives calls through VpnManager.Stub. Connect, reconnect and mode or location changes block
 * the caller until their retry loops and handshakes finish.
 */
class VpnManagerImpl(
    private val vpnService: WgaVpnService,
    private val listener: WgaVpnService.ConnectStatusListener,
    intent: PendingIntent?
) : VpnManager.Stub() {
    /**
     * Assigned only in setVpnStatus. Runnables, the report timer and detection loops read it, and
     * null means there is no session to act on.
     */
    internal var vpnInfoBean: VpnInfoBean? = null

    val api by lazy { VpnApiProvider() }
    /**
     * Receives the PendingIntent passed to the constructor; all actual tunnel start, stop and
     * health checks go through this object.
     */
    private val wgaOperator: WgaOperator = WgaOperator(vpnService, intent)
    private val noticeId = 6
    /**
     * One hour in milliseconds (1*60*60*1000 = 3,600,000). tryProtocolDetect will not switch back
     * from TCP to UDP until this long after lastUDP2TCPTs.
     */
    internal val MAX_TIMESTAMP_TCP2UDP_AVOID = 1 * 60 * 60 * 1000L
    /**
     * Delay of 30,000 ms between a failed reconnect and the next automatic attempt scheduled by
     * retryReConnectVpn.
     */
    private val RECONNECT_PRIOD = 30 * 1000L
    /**
     * Both the pause between protocol detection rounds and the unit for its no-traffic limits. For
     * example, a count of 3 means more than 15,000 ms without received data.
     */
    internal val DURATION_PROTOCOL_DETECT = 5 * 1000L

    private var vpnHandshakeOperate: VpnHandshakeOperate? = null
    /**
     * Set when a connection succeeds; tryPerformOvertime measures the session length from here.
     */
    private var lastConnectedTimeStamp = 0L

    private var mReportOperater: VpnReportOperator? = null
    /**
     * True from retryReConnectVpn until reConnectVpn runs, so checkAndRetryReConnect knows a
     * delayed retry is pending.
     */
    private var isWaitRetryReConnecting = false

    /**
     * Both set together by startReportTimer and cleared together by stopReportTimer; a non-null
     * mTimer stops a second timer being started.
     */
    private var mTimerTask: TimerTask? = null
    private var mTimer: Timer? = null

    /**
     * Time when isVpnOk first saw a broken tunnel while the status was still success. Zero means
     * no such failure is being timed.
     */
    private var lastIsVpnStatusNotRightTime = 0L
    /**
     * Seconds, because isVpnOk divides the elapsed milliseconds by 1000 before comparing.
     */
    private val intervalBreakWhenStatusNotRight = 15L

    private val serverOperator = ServerOperator()
    private val mVpnTipEventKV by lazy { VpnTipEventKv() }

    /**
     * Set true by every disconnect and false by connectVpn and reConnectVpn. The connect and
     * reconnect loops check it before each attempt, so a disconnect ends them early.
     */
    private var isStop = AtomicBoolean(false)
    private var mProtocolDetectJob: Job? = null
    internal var mMtuDetectJob: Job? = null
    internal var mMtuDetectFailedCount = AtomicInteger(0)


    /**
     * Byte totals from the previous idle check, so tryPerformIdleTime can compute traffic per
     * interval. Cleared on disconnect so the next session starts counting from zero.
     */
    private var mLastRxBytes = AtomicLong(0)
    private var mLastTxBytes = AtomicLong(0)

    // 上次 udp2tcp 时间戳
    internal var lastUDP2TCPTs = AtomicLong(0)

    /**
     * Number of idle checks in a row whose traffic was below the threshold; any busy check sets it
     * back to 0.
     */
    private var mIdleCount = AtomicInteger(0)

    /**
     * Last value passed to notifyNetworkQualityChanged. It is reset to false after a protocol
     * switch so the next bad reading is reported again.
     */
    internal var isBadNetwork = false

    /**
     * Each of these three runnables posts itself again on MainHandler until it disconnects or
     * finds the session no longer connected. handleDisconnectVpnDetail removes all of them.
     */
    var disConnIdleRunnable = Runnable {
        // 空闲超时自动断开
        tryPerformIdleTime()
    }
    var disConnOvertimeRunnable = Runnable {
        // 连接时长超时自动断开
        tryPerformOvertime()
    }
    var disConnDetectRunnable = Runnable {
        // 内网探测自动断开
        tryIntranetDetect()
    }
    var reconnectVpnRunnable = Runnable {
        // Launched on the IO scope because reConnectVpn blocks its thread with runBlocking until
        // the reconnect finishes.
        mScope.launch {
            val vpnInfoBean = getVpnStatus()
            if(vpnInfoBean != null ) {
                reConnectVpn(vpnInfoBean)
            }
        }
    }
    /**
     * Detection counters read each round by tryProtocolDetect. They are cleared by
     * resetProtocolDetectCount after a switch, a tunnel rebuild, a new network or a disconnect.
     */
    internal var mUdpDetectFailedCount = AtomicInteger(0)
    internal var mUdpDetectSuccessCount = AtomicInteger(0)
    internal var mTcpDetectFailedCount = AtomicInteger(0)
    internal var mTcpDetectSuccessCount = AtomicInteger(0)
    private val mScope = CoroutineScope(Dispatchers.IO)

    // 内网探测
    private fun tryIntranetDetect() {
        // Runs on the main handler only while the session is connected. It sends one intranet
        // probe to the node's disconnect-detect address; a true result disconnects, and any other
        // result checks again after the node's interval.
        val vpn = vpnInfoBean ?: return
        val status = vpn.entity?.status
        if (status != ConnStatus.ConnStatusSuccess) {
            return
        }
        val vpnInfo = vpnInfoBean ?: return
        val location = vpnInfo.location ?: return
        val currentBean = location.currentDotBean ?: return

        val interval = currentBean.disConnDetectInterval
        val pingTimeout = currentBean.disConnDetectTimeout
        val ip = currentBean.disConnDetectIp
        val port = currentBean.disConnDetectPort

        // IPv6 literals are put in brackets so the colon before the port cannot be read as part of
        // the address.
        val locationUrl = if (VpnIpUtils.isIpv6(ip)) "[$ip]:$port" else "$ip:$port"
        // Only the first element of the generated pair is sent, Base64-encoded without line
        // breaks, with the node's timeout.
        val protocol = VpnLocationPingManager.generateIntranetPingProtocol0()
        val content = protocol.first
        val result =
            Wireguard.sendIntranetDetect(
                locationUrl,
                Base64.encodeToString(content, Base64.NO_WRAP),
                pingTimeout
            )

        logI(logTag, "tryIntranetDetect locationUrl=$locationUrl result=$result")
        // A true probe result counts as auto-disconnect type 3. The time and type are written to
        // the multi-process MMKV store, and the runnable is not posted again.
        if (result) {
            logI(logTag, "auto disconnect type=3")
            disconnectVpn(vpnInfoBean)
            MainHandler.handler.removeCallbacks(disConnDetectRunnable)
            val timeStamp = System.currentTimeMillis()
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_time", timeStamp)
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_type", 3)
        } else {
            // Interval is in seconds; for example, a value of 10 posts the next probe after 10,000
            // ms.
            MainHandler.handler.postDelayed(disConnDetectRunnable, interval * 1000L)
        }
    }

    private fun buildVpnHandshakeWatcher(vpnInfoBean: VpnInfoBean, isHasHandshake: Boolean) {
        destoryHandshakeWatcher()
        vpnHandshakeOperate = VpnHandshakeOperate(this, vpnInfoBean, isHasHandshake)
        vpnHandshakeOperate!!.run()
    }

    companion object {
        internal val logTag = VpnManagerImpl::class.java.simpleName
        @JvmField
        var gVpnManager: VpnManagerImpl? = null

        @JvmStatic
        fun generateVpnReportBean(vpnInfoBean: VpnInfoBean?): VpnReportBean? {
            var ret: VpnReportBean? = null
            if (vpnInfoBean == null) {
                return ret
            }
            val location = vpnInfoBean.location
            if (location != null && vpnInfoBean.entity != null && vpnInfoBean.entity.params != null && vpnInfoBean.entity.params.localParams != null && vpnInfoBean.mode != null) {
                val currentDotBean = location.currentDotBean
                if (currentDotBean != null && currentDotBean.apiIp != null) {
                    ret = VpnReportBean(
                        100, currentDotBean.name, currentDotBean.apiIp, currentDotBean.apiPort,
                        vpnInfoBean.entity.params.localAddr, vpnInfoBean.entity.params.localParams.localPublicKey,
                        vpnInfoBean.mode.name
                    )
                }
            }
            logI(logTag, "reportBean = $ret")
            return ret
        }
    }

    /**
     * Quits the current handshake watcher and clears the reference, so at most one
     * VpnHandshakeOperate is active.
     */
    private fun destoryHandshakeWatcher() {
        if (vpnHandshakeOperate != null) {
            vpnHandshakeOperate!!.quit()
            vpnHandshakeOperate = null
        }

    }

    /**
     * A non-success status first tears the session down, then reaches onConnectFail. A success
     * records the connect time, metrics and listener callback, starts reporting and arms each
     * checker the current dot enables.
     */
    private fun handleConnectVpnDetail(vpnInfoBean: VpnInfoBean) {
        if (vpnInfoBean.entity.status != ConnStatus.ConnStatusSuccess) {
            handleDisconnectVpnDetail(vpnInfoBean, false)
        }
        // 连接时间
        if (vpnInfoBean.entity.status == ConnStatus.ConnStatusSuccess) {
            // Overtime is counted from here, not from the entity's connectTime, so a reconnect
            // that succeeds restarts the limit.
            lastConnectedTimeStamp = System.currentTimeMillis()
            VpnMetricManager.saveVpmConnectEvent(Wireguard.getVpnNetType().toInt(), vpnInfoBean)
            TunCheckUtil.getInstance().onVpnConnected()
            listener.onConnectSuccess(vpnInfoBean, this)
            // Has no effect if the report timer is already running.
            startReportTimer()
            saveWaitDisconnectStatus(vpnInfoBean)
            vpnInfoBean.location.run {
                this ?: return
                val dot = this.currentDotBean
                dot ?: return
                val mtuEnable = dot.isMtuDetectEnable
                // MTU detection runs only when protocol detection is off, MTU detection is on,
                // protocolMode is 2, and the net type is 0 (the value tryProtocolDetect treats as
                // UDP).
                if (!dot.isProtocolDetectEnable && mtuEnable && dot.protocolMode == 2 && Wireguard.getVpnNetType().toInt() == 0) {
                    val interval = dot.mtuDetectInterval
                    val maxFailedCount = dot.mtuDetectMaxCount
                    tryMtuDetect(interval, maxFailedCount)
                }
                if (dot.disConnIdleEnable) {
                    // The first idle check comes after 60 s; tryPerformIdleTime then posts itself
                    // every 60 s.
                    MainHandler.handler.postDelayed(disConnIdleRunnable, 60 * 1000L)
                }
                val disConnOverTimeEnable = dot.disConnOvertimeEnable
                val disConnOverTimeMaxTime = dot.disConnOvertimeMaxTime
                if (disConnOverTimeEnable && disConnOverTimeMaxTime > 0) {
                    // Overtime is checked every 30 s, and only when a positive limit is set.
                    MainHandler.handler.postDelayed(disConnOvertimeRunnable, 30 * 1000L)
                }
                val disConnDetectEnable = dot.disConnDetectEnable
                if (disConnDetectEnable) {
                    // 检查内网
                    val disConnDetectInterval = dot.disConnDetectInterval
                    // The interval is in seconds, as in tryIntranetDetect.
                    MainHandler.handler.postDelayed(disConnDetectRunnable, disConnDetectInterval * 1000L)
                }
                if (dot.isProtocolDetectEnable) {
                    tryProtocolDetect()
                }

            }

        } else {
            // Reached only when the status is not success, after the teardown above.
            listener.onConnectFail(vpnInfoBean)
        }
    }

    private fun tryProtocolDetect() {
        // Cancels any earlier loop so only one detection job runs. Cancelling ends the loop at its
        // next delay.
        mProtocolDetectJob?.cancel()
        mProtocolDetectJob = mScope.launch {
            tryProtocolDetect(this)
        }
    }



    private fun handleDisconnectVpnDetail(vpnBean: VpnInfoBean?, vpnActiveDisconnect: Boolean): Boolean {
        // Runs first, before the tunnel is stopped. isStop is then set so any connect or reconnect
        // loop stops making new attempts.
        MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).remove("vpn_connect_event")
        isStop.set(true)
        wgaOperator.disconnectVpn(vpnBean)
        serverOperator.stopTryVpnDot()
        // Only a disconnect the user asked for overwrites the status. Internal teardowns keep the
        // failure status the caller set.
        if (vpnActiveDisconnect) {
            vpnBean?.entity?.status = ConnStatus.ConnStatusUserBreak
        }
        setVpnStatus(vpnBean)
        listener.onDisconnectSuccess(vpnBean)
        stopReportTimer()
        reportServerDisconnected(vpnBean, vpnService)
        destoryHandshakeWatcher()
        // Removes every pending checker and retry so none fires against the closed session.
        MainHandler.handler.removeCallbacks(disConnOvertimeRunnable)
        MainHandler.handler.removeCallbacks(disConnIdleRunnable)
        MainHandler.handler.removeCallbacks(disConnDetectRunnable)
        MainHandler.handler.removeCallbacks(reconnectVpnRunnable)
        resetProtocolDetectCount()
        lastUDP2TCPTs.set(0L)
        mScope.launch {
            mProtocolDetectJob?.join()
            mMtuDetectJob?.join()
        }
        // Clears the traffic, idle and MTU counters so the next session starts fresh. Always
        // returns true.
        mLastRxBytes.set(0)
        mLastTxBytes.set(0)
        mIdleCount.set(0)
        mMtuDetectFailedCount.set(0)
        return true
    }

    override fun disconnectVpn(vpnBean: VpnInfoBean?): Boolean {
        // Falls back to the current session when no bean is passed. If both are null, nothing is
        // torn down but true is still returned.
        val vpn = vpnBean ?: vpnInfoBean
        return if (vpn != null) handleDisconnectVpnDetail(vpn, true) else true
    }

    override fun checkAndRetryReConnect() {
        // Acts only while a delayed retry is pending. It drops the 30 s wait and asks the service
        // to reconnect now.
        if (isWaitRetryReConnecting) {
            MainHandler.handler.removeCallbacks(reconnectVpnRunnable)
            vpnService.reConnectVpn()
        }
    }

    private fun saveWaitDisconnectStatus(vpnBean: VpnInfoBean?) {
        // Writes 101 under the key VpnReportCodec builds from the report bean and 102. Nothing is
        // written if generateVpnReportBean returns null.
        val reportBean = generateVpnReportBean(vpnBean)
        if (reportBean != null) {
            val key = VpnReportCodec.encode(reportBean, 102)
            logD(VpnReportCodec.TAG)
            val retryFile = MMKV.mmkvWithID("vpn_disconnect_tats")
            retryFile.putInt(key, 101)
        }
    }

    private fun setConnectTime(vpnInfoBean: VpnInfoBean) {
        // Zero means unset, so only the first connect stamps the time; later connects with the
        // same bean keep it.
        if (vpnInfoBean.entity.connectTime == 0L) {
            vpnInfoBean.entity.connectTime = System.currentTimeMillis()
        }
    }

    override fun changeMode(): VpnInfoBean? {
        // Does nothing unless connected and returns the current bean, which may be null. Otherwise
        // it rebuilds a bean with the saved mode and the same location, then disconnects and
        // connects again.
        val vpn = vpnInfoBean ?: return vpnInfoBean
        val status = vpn.entity?.status
        if (status != ConnStatus.ConnStatusSuccess) {
            return vpnInfoBean
        }
        val newVpnInfo = VpnInfoBean()
        newVpnInfo.mode = VpnSelectedPreference.getVpnMode()
        vpnInfoBean?.let {
            newVpnInfo.location = it.location
            // Cloud nodes also carry the saved export id into the new connection.
            if (it.location.isCloudNode) {
                newVpnInfo.exportId = VpnSelectedPreference.getExportId()
            }
        }
        // Clears the location's try counts before the new connection starts.
        VpnOperatorImplKt.resetLocationsTryCount(newVpnInfo.location)
        // Not treated as a user break, so the old bean's status is left as it was.
        handleDisconnectVpnDetail(vpnInfoBean, false)
        connectVpn(newVpnInfo)
        return newVpnInfo
    }

    override fun connectVpn(vpnBean: VpnInfoBean): VpnInfoBean? {
        // Cleared before the loop so a disconnect from an earlier session does not block this one.
        isStop.set(false)
        setConnectTime(vpnBean)
        var triedCount = 0L
        lastIsVpnStatusNotRightTime = 0
        setVpnStatus(vpnBean)
        listener.onConnecting(vpnBean)
        VpnMetricManager.checkReportAbnormalClose()
        var start = 0L
        // Up to 3 attempts, stopping early on disconnect. A failed config fetch returns at once
        // without trying again.
        while (triedCount < 3 && !isStop.get()) {
            logI(logTag, " triedCount = $triedCount")
            val ts = System.currentTimeMillis()
            val vpnConfigParams = serverOperator.getVpnConfigParams(vpnBean)
            // Measures only the config request, in milliseconds.
            vpnBean.entity.apiDuration = System.currentTimeMillis() - ts
            if (vpnConfigParams == null) {
                logI(logTag, " code = ${serverOperator.code} message = ${serverOperator.message}")
                // Code -1 or an empty message counts as a plain config failure. Codes equal to
                // ConfigNoDotSupport or ConfigCertError map to those statuses; any other code
                // becomes ConnStatusOther with the server's code and message copied in.
                if (serverOperator.code == -1 || TextUtils.isEmpty(serverOperator.message)) {
                    vpnBean.entity.status = ConnStatus.ConfigStatusFail

                } else if (serverOperator.code == ConnStatus.ConfigNoDotSupport.code) {
                    vpnBean.entity.status = ConnStatus.ConfigNoDotSupport
                } else if (serverOperator.code == ConnStatus.ConfigCertError.code) {
                    vpnBean.entity.status = ConnStatus.ConfigCertError
                } else {
                    vpnBean.entity.status = ConnStatus.ConnStatusOther
                    vpnBean.entity.errorCode = serverOperator.code
                    vpnBean.entity.errorMessage = serverOperator.message
                }

                // Publishes the failed bean before returning it.
                setVpnStatus(vpnBean)
                return vpnBean
            }
            vpnBean.entity.params = vpnConfigParams
            start = System.currentTimeMillis()
            wgaOperator.connectVpn(vpnBean, vpnConfigParams)
            // A handshake is checked only when the operator marked the status as success.
            if (vpnBean.entity.status.code == ConnStatus.ConnStatusSuccess.code) {

                val ret = performVpnHandshakeWatcher(vpnBean, true)
                // Only a handshake result of 2 completes the connection; null or any other value
                // counts as a failed handshake.
                if (ret != null && 2 == ret) {
                    handleConnectVpnDetail(vpnBean)
                    break
                } else {
                    vpnBean.handshakeRetryDotCount++
                    if (vpnBean.handshakeRetryDotCount >= 3) {
                        // After the third failed handshake this marks ConnBreakTryAllLocation and
                        // tears down, but only while the current session's status is still
                        // success.
                        connectTimeoutAfterTryAllLocation(false)
                    }
                }
            }
            // Each failed attempt reports a disconnect for the node it used before the next try.
            reportServerDisconnected(vpnBean, vpnService)
            triedCount++
        }

        logD(logTag, "connectVpn bean = $vpnBean isStop = ${isStop.get()}")
        logD(logTag, "connectVpn status = ${vpnBean.entity.status}")
        // Counted from the start of the last tunnel attempt; start stays 0 if no attempt reached
        // the tunnel.
        vpnBean.entity.dataDuration = System.currentTimeMillis() - start

        return vpnBean

    }


    internal fun notifyChangeTunnel() {
        logI(logTag, " (wg0) [+] tryProtocolDetect notifyChangeTunnel")
        // Records the counters as they were before the rebuild, then clears them and the UDP to
        // TCP time before asking the service to reconnect.
        VpnMetricManager.storeSwitchNodeEvent(
            mUdpDetectFailedCount.get(),
            mUdpDetectSuccessCount.get(),
            mTcpDetectFailedCount.get(),
            mTcpDetectSuccessCount.get()
        )
        resetProtocolDetectCount()
        lastUDP2TCPTs.set(0)
        vpnService.reConnectVpn()
    }

    internal fun notifyChangeSession(isUdp2Tcp: Boolean) {
        logI(logTag, " (wg0) [+] tryProtocolDetect notifyChangeSession udp=$isUdp2Tcp")
        val networkType = Wireguard.getVpnNetType().toInt()
        val oldTs = System.currentTimeMillis()
        // True switches the session to UDP and false to TCP; the new protocol then needs a fresh
        // handshake.
        val errorMsg = if (isUdp2Tcp) {
            Wireguard.switchToUdp()
        } else {
            Wireguard.switchToTcp()
        }
        Wireguard.reHandshake()
        // A result of "0" is reported as flag 0 with an empty message; any other result is
        // reported as flag 1 with that text. The duration covers the switch and the re-handshake.
        VpnMetricManager.reportSwitchProtoEvent(
            vpnInfoBean,
            networkType,
            if ("0" != errorMsg) 1 else 0,
            if ("0" == errorMsg) {
                ""
            } else {
                errorMsg
            },
            System.currentTimeMillis() - oldTs,
            VpnDetectMetric(
                mUdpDetectFailedCount.get(),
                mUdpDetectSuccessCount.get(),
                mTcpDetectFailedCount.get(),
                mTcpDetectSuccessCount.get()
            )
        )
        // Clears the bad-network flag and the counters so the next round starts fresh on the new
        // protocol.
        isBadNetwork = false
        resetProtocolDetectCount()
    }


    internal fun notifyNetworkQualityChanged(isBadNetwork: Boolean) {
        logI(logTag, "notifyNetworkQualityChanged badNetwork=${isBadNetwork}")
        // Acts only on a change, so a recovery event goes out once per bad spell rather than every
        // round.
        if (this.isBadNetwork == isBadNetwork) {
            return
        }
        this.isBadNetwork = isBadNetwork
        if (isBadNetwork) {
            VpnMetricManager.sendVpnRecoveryEvent("fixing")
        } else {
            VpnMetricManager.clearVpnRecoveryEvent()
        }
    }


    private fun onRevoke() {
        // Reached from onTransact. Any exception from the service is logged and not passed on.
        logI(logTag, "onRevoke need sttry reConnectop vpn service")
        try {
            vpnService.onRevoke()
        } catch (e: Exception) {
            logE(logTag, "try revoke vpnservice failed", e)
        }

    }


    private fun performVpnHandshakeWatcher(vpnInfoBean: VpnInfoBean?, isHasHandshake: Boolean): Int? {
        // Replaces any earlier watcher and runs the handshake on this thread. Callers treat a
        // return of 2 as success.
        destoryHandshakeWatcher()
        vpnHandshakeOperate = VpnHandshakeOperate(this, vpnInfoBean, isHasHandshake)
        return vpnHandshakeOperate!!.performHandshake()
    }

    private fun tryMtuDetect(interval: Int, maxCount: Int) {
        // A zero or negative interval turns MTU detection off; a new job replaces any running one.
        if (interval <= 0) {
            return
        }
        mMtuDetectJob?.cancel()
        mMtuDetectJob = mScope.launch {
            tryMtuDetect(this, maxCount, interval)
        }
    }



    private fun resetProtocolDetectCount() {
        logI(logTag, " (wg0) [+] tryProtocolDetect resetProtocolDetectCount")
        mUdpDetectFailedCount.set(0)
        mUdpDetectSuccessCount.set(0)
        mTcpDetectFailedCount.set(0)
        mTcpDetectSuccessCount.set(0)
    }

    internal fun retryReConnectVpn() {
        logI(logTag, "reconnectVpn go retryReConnectVpn")
        // Removes any pending retry first, so only one is queued, then schedules the next attempt
        // after RECONNECT_PRIOD.
        MainHandler.handler.removeCallbacks(reconnectVpnRunnable)
        isWaitRetryReConnecting = true
        MainHandler.handler.postDelayed(reconnectVpnRunnable, RECONNECT_PRIOD)
    }

    /**
     * Checked and set under the instance lock in reConnectVpn; the detection loop reads it to skip
     * decisions during a reconnect.
     */
    @Volatile
    internal var isReConnecting = false

    override fun reConnectVpn(vpnBean: VpnInfoBean): VpnInfoBean? {
        // The check-and-set is atomic, so a second caller gets its bean back unchanged instead of
        // starting a parallel reconnect.
        synchronized(this) {
            if (isReConnecting) {
                logI(logTag, "reConnectVpn ing, wait retry")
                return vpnBean
            }
            isReConnecting = true
        }
        logI(logTag, "go reConnectVpn")
        isWaitRetryReConnecting = false
        isStop.set(false)
        // Blocks the calling binder or IO thread until reConnectVpnResult returns; the flag is
        // cleared only after that.
        return runBlocking {
            reConnectVpnResult(vpnBean)
        }.also {
            isReConnecting = false
        }
    }



    fun tryReConnectVpn(vpnBean: VpnInfoBean): Pair<VpnInfoBean, JSONArray> {
        // Up to 3 rounds, each on a freshly chosen location. Every node that fails adds a node_id
        // and message entry to the returned array.
        var triedCount = 0L
        val jsonArray = JSONArray()

        lastIsVpnStatusNotRightTime = 0
        setVpnStatus(vpnBean)
        while (triedCount < 3 && !isStop.get()) {
            val oldReportBean = generateVpnReportBean(vpnBean)
            // Keeps the previous dot so it can be put back if the new location's config cannot be
            // fetched.
            val intervalBreak = vpnBean.location.currentDotBean
            vpnBean.location = VpnUtils.getFitVpnLocation(TopGoApplication.instance, vpnBean.mode)
            logI(logTag, "reConnectVpn pingpong end location = ${getVpnStatus()?.location}")
            val vpnConfigParams: ServerOperator.ConfigParams? = serverOperator.getVpnConfigParams4ReConnect(vpnBean)
            if (vpnConfigParams == null) {
                vpnBean.location?.currentDotBean?.let {
                    jsonArray.put(JSONObject().put("node_id",it.id).put("msg","get config failed, code:${serverOperator.code},message:${serverOperator.message}"))
                }
                // Puts the old dot back, sets reConnectStatus from the server code as connectVpn
                // does, and returns without scheduling a retry.
                vpnBean.location.currentDotBean = intervalBreak
                logI(logTag, " code = ${serverOperator.code} message = ${serverOperator.message}")
                if (serverOperator.code == -1 || TextUtils.isEmpty(serverOperator.message)) {
                    vpnBean.entity.reConnectStatus = ConnStatus.ConfigStatusFail
                } else {
                    vpnBean.entity.reConnectStatus = ConnStatus.ConnStatusOther
                    vpnBean.entity.errorCode = serverOperator.code
                    vpnBean.entity.errorMessage = serverOperator.message
                }
                setVpnStatus(vpnBean)
                return Pair(vpnBean, jsonArray)
            }
            vpnBean.entity.params = vpnConfigParams
            // The old node is reported as disconnected before the tunnel moves to the new one.
            mReportOperater?.reportDisconnectVpn(oldReportBean)
            wgaOperator.reConnectVpn(vpnBean, vpnConfigParams)
            if (vpnBean.entity.reConnectStatus.code == ConnStatus.ConnStatusSuccess.code) {
                saveWaitDisconnectStatus(vpnBean)

                val handshakeOk = performVpnHandshakeWatcher(vpnBean, true)
                // Any result other than 2 fails this node. After 3 handshake failures in total,
                // reConnectStatus becomes ConnBreakTryAllLocation.
                if (handshakeOk == null || 2 != handshakeOk) {
                    vpnBean.handshakeRetryDotCount ++
                    vpnBean.location?.currentDotBean?.let {
                        jsonArray.put(JSONObject().put("node_id",it.id).put("msg","reconnect failed, handshake failed"))
                    }
                    if (vpnBean.handshakeRetryDotCount >= 3) {
                        if (vpnBean.entity != null) {
                            vpnBean.entity.reConnectStatus = ConnStatus.ConnBreakTryAllLocation
                        }
                    }
                } else {
                    // Reports the new node to the server and stops trying.
                    reportServerConnectVpn(vpnBean)
                    break
                }
            } else {
                vpnBean.location?.currentDotBean?.let {
                    jsonArray.put(JSONObject().put("node_id",it.id).put("msg","reconnect failed, code:${vpnBean.entity?.reConnectStatus?.code},message:${vpnBean.entity?.reConnectStatus?.msg}"))
                }
            }
            reportServerDisconnected(vpnBean, vpnService)
            triedCount++
        }

        logD(logTag, "reconnectVpn bean = $vpnBean")
        logI(logTag, "reconnectVpn status = ${vpnBean.entity.reConnectStatus}")
        // Any final status other than success queues another attempt RECONNECT_PRIOD later.
        if (vpnBean.entity.reConnectStatus != ConnStatus.ConnStatusSuccess) {
            logD(logTag, "reconnectVpn status = ${vpnBean.entity.reConnectStatus.code}")
            retryReConnectVpn()
        }
        return Pair(vpnBean,jsonArray)
    }

    @Throws(android.os.RemoteException::class)
    fun connectTimeoutAfterTryAllLocation(isReConnect: Boolean) {
        val vpnBean = vpnInfoBean ?: return
        if (vpnBean.entity.status != ConnStatus.ConnStatusSuccess) {
            return
        }
        if (!isReConnect) {
            if (vpnInfoBean != null) {
                if (vpnInfoBean!!.entity != null) {
                    vpnInfoBean!!.entity.status = ConnStatus.ConnBreakTryAllLocation

                }
            }
            handleDisconnectVpnDetail(vpnInfoBean, false)
        } else {
            if (vpnInfoBean != null) {
                if (vpnInfoBean!!.entity != null) {
                    vpnInfoBean!!.entity.reConnectStatus = ConnStatus.ConnBreakTryAllLocation
                }
            }
        }
    }

    fun reportServerConnectVpn(vpnBean: VpnInfoBean?) {
        // Called by the 60 s report timer and after each successful reconnect. The report operator
        // is created on first use.
        val reportBean = generateVpnReportBean(vpnBean)
        if (reportBean != null) {
            if (mReportOperater == null) {
                mReportOperater = VpnReportOperator()
            }
            mReportOperater?.reportConnectVpn(reportBean, object : Callback<ActionError> {
                override fun onCallback(t: ActionError?) {
                    // A null error means the report went through. Any non-null error disconnects
                    // the session and stores the server's code and message with status
                    // ConnStatusOther.
                    t?.let {
                        // Code 1000 also records a kick-out metric and shows a notification before
                        // the disconnect.
                        if (it.errorCode == 1000) {
                            val networkType = Wireguard.getVpnNetType().toInt()
                            VpnMetricManager.reportServerKickOut(networkType, it.errorCode, vpnBean)
                            AppConfig.showNotification(noticeId) { R.string.ReportKickOutNotice }
                        }
                        try {
                            disconnectVpn(vpnBean!!)
                            logI(logTag, "report failed  code = ${it.errorCode} message = ${it.errorMessage}")
                            vpnBean.entity.status = ConnStatus.ConnStatusOther
                            vpnBean.entity.errorCode = it.errorCode
                            vpnBean.entity.errorMessage = it.errorMessage
                            setVpnStatus(vpnBean)
                        } catch (ex: Exception) {
                            logE(logTag, "failed to disconnect vpn", ex)
                        }
                    }


                }

            })
        }
    }

    fun reportServerDisconnected(vpnBean: VpnInfoBean?, service: WgaVpnService) {
        // Applies the same field checks as generateVpnReportBean, builds the bean with 101, and
        // sends it as a disconnect report.
        val vpn = vpnBean ?: return
        val location = vpn.location ?: return
        if (vpn.entity == null || vpn.entity.params == null || vpn.entity.params.localParams == null || vpnBean.mode == null) {
            return
        }
        val currentDotBean = location.currentDotBean
        if (currentDotBean != null && currentDotBean.apiIp != null) {
            val reportBean =
                VpnReportBean(
                    101, currentDotBean.name, currentDotBean.apiIp, currentDotBean.apiPort,
                    vpn!!.entity.params.localAddr,
                    vpn.entity.params.localParams.localPublicKey,
                    vpn.mode.name
                )
            if (mReportOperater == null) {
                mReportOperater = VpnReportOperator()
            }
            mReportOperater?.reportDisconnectVpn(reportBean)
        }

    }

    private fun setVpnStatus(vpnBean: VpnInfoBean?) {
        // Also publishes this instance through gVpnManager.
        this.vpnInfoBean = vpnBean
        gVpnManager = this
    }

    override fun getVpnStatus(): VpnInfoBean? {
        // When connected, fills statisticInfo with fresh rates and byte counts from Wireguard
        // before returning the bean. Any exception returns null.
        try {
            if (vpnInfoBean == null) {
                return null
            }
            if (vpnInfoBean?.entity?.status == ConnStatus.ConnStatusSuccess) {
                val info = VpnInfoBean.StatisticInfo().apply {
                    receiveQps = Wireguard.getVpnReceiveQps()
                    sendQps = Wireguard.getVpnSendQps()
                    sendBytes = Wireguard.getVpnSendBytes()
                    receiveBytes = Wireguard.getVpnReceiveBytes()

                    Wireguard.isBreak()
                }
                vpnInfoBean!!.entity.statisticInfo = info
            }
            return vpnInfoBean
        } catch (e: Exception) {
            logE(logTag, "exception", e)
        }
        return null
    }

    override fun getHandshakeStatus(): HandshakeStatusBean? {
        val handshakeStat = Wireguard.getHandshakeStat()
        logD(logTag)
        // A null or empty handshake string returns null; anything else is parsed.
        return if (handshakeStat == null || "" == handshakeStat) {
            logE(logTag,"[-] handshakeStat is empty", null)
            null
        } else {
            HandshakeStatusBean.parse(handshakeStat)
        }
    }

    private fun startReportTimer() {
        // The first report goes out at once (delay 0) and then every 60,000 ms. Each run reads
        // vpnInfoBean at that moment, so it follows the current session.
        if (mTimer == null) {
            mTimer = Timer()
            mTimerTask = object : TimerTask() {
                override fun run() {
                    reportServerConnectVpn(vpnInfoBean)
                }
            }

            mTimer?.schedule(mTimerTask, 0, 60 * 1000)
        }
    }

    private fun stopReportTimer() {
        // Both are cancelled, purged and cleared, so a later startReportTimer can create a new
        // timer.
        if (mTimerTask != null) {
            mTimerTask?.cancel()
            mTimerTask = null
        }
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer?.purge()
            mTimer = null
        }
    }

    override fun isVpnOk(): Boolean {
        // While connected, a failed health check is tolerated for a grace period. The first
        // failure only records the time; a failure more than 15 whole seconds later (for example,
        // 16 s) reports an abnormal close, sets ConnBreakSystemController and tears down.
        val ret = wgaOperator.checkVpnConnectOk()
        if (!ret) {
            if(vpnInfoBean != null && vpnInfoBean!!.entity.status == ConnStatus.ConnStatusSuccess) {
                if (lastIsVpnStatusNotRightTime != 0L && (System.currentTimeMillis() - lastIsVpnStatusNotRightTime) / 1000 > intervalBreakWhenStatusNotRight) {
                    val networkType = Wireguard.getVpnNetType().toInt()
                    VpnMetricManager.reportAbnormalClose(networkType, vpnInfoBean)
                    vpnInfoBean!!.entity.status = ConnStatus.ConnBreakSystemController
                    handleDisconnectVpnDetail(vpnInfoBean, false)
                }
                if (lastIsVpnStatusNotRightTime == 0L) {
                    lastIsVpnStatusNotRightTime = System.currentTimeMillis()
                }
                return ret
            }
        }

        // A healthy check, or a failure while not connected, restarts the grace period.
        lastIsVpnStatusNotRightTime = 0

        return ret

    }

    override fun checkVpnServer(apiIp: String, apiPort: String): Boolean {
        var ret = false
        try {
            // Any exception, including the result not being a Boolean, is logged and gives false.
            ret = VpnPingModel().params(apiIp, apiPort).executeSync() as Boolean
        } catch (e: Exception) {
            logE(logTag, "failed to check vpn server", e)
        }
        return ret
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // The transaction code IBinder.LAST_CALL_TRANSACTION is handled here as a revoke; every
        // other code goes to the generated stub.
        return when (code) {
            // 撤销 vpn 授权
            IBinder.LAST_CALL_TRANSACTION -> {
                onRevoke()
                true
            }
            else -> super.onTransact(code, data, reply, flags)
        }
    }

    override fun onNetworkConnected() {
        // After a network change, the counters restart and the UDP to TCP time is cleared, which
        // also lifts the one-hour hold on switching back to UDP.
        resetProtocolDetectCount()
        lastUDP2TCPTs.set(0)
    }

    override fun changeLocation(vpnBean: VpnInfoBean): VpnInfoBean? {
        // Tears down the current session without marking a user break, then connects the given
        // bean on this thread.
        handleDisconnectVpnDetail(vpnInfoBean, false)
        connectVpn(vpnBean)
        return vpnBean
    }

    private fun tryPerformIdleTime() {
        // Checks traffic every 60 s. For example, with a threshold of 1000 bytes and an idle time
        // of 3, three checks in a row each moving under 1000 bytes disconnect as type 1.
        val vpn = vpnInfoBean ?: return
        val status = vpn.entity?.status
        if (status != ConnStatus.ConnStatusSuccess) {
            return
        }
        val vpnInfo = vpnInfoBean ?: return
        val location = vpnInfo.location ?: return
        val currentBean = location.currentDotBean ?: return
        val disConnIdleThreshold = currentBean.disConnIdleThreshold
        val disConnIdleTime = currentBean.disConnIdleTime
        val rx = Wireguard.getVpnReceiveBytes()
        val tx = Wireguard.getVpnSendBytes()
        // The first check after connecting compares against 0, because disconnect cleared these
        // values, so it counts all bytes since the counters started.
        val rxDelta = rx - mLastRxBytes.get()
        val txDelta = tx - mLastTxBytes.get()
        val delta = rxDelta + txDelta
        mLastRxBytes.set(rx.toLong())
        mLastTxBytes.set(tx.toLong())
        logI(logTag, "tryPerformIdleTime usage = $delta threshold = $disConnIdleThreshold")
        if (delta < disConnIdleThreshold) {
            logI(logTag, "tryPerformIdleTime idleCount = " + mIdleCount.incrementAndGet())
        } else {
            mIdleCount.set(0)
        }

        if (mIdleCount.get() >= disConnIdleTime) {
            logI(logTag, "auto disconnect type=1")
            mIdleCount.set(0)
            disconnectVpn(vpnInfoBean)
            MainHandler.handler.removeCallbacks(disConnIdleRunnable)
            val timeStamp = System.currentTimeMillis()
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_time", timeStamp)
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_type", 1)

        } else {
            // The chain ends at the disconnect above, or silently once the session is no longer
            // connected.
            MainHandler.handler.postDelayed(disConnIdleRunnable, 60 * 1000L)
        }
    }


    private fun tryPerformOvertime() {
        // maxTime is in minutes. For example, 60 gives 3,600,000 ms; since checks run every 30 s,
        // the disconnect (type 2) comes at most about 30 s after the limit.
        val vpn = vpnInfoBean ?: return
        val status = vpn.entity?.status
        if (status != ConnStatus.ConnStatusSuccess) {
            return
        }
        val vpnInfo = vpnInfoBean ?: return
        val location = vpnInfo.location ?: return
        val currentBean = location.currentDotBean ?: return
        val maxTime = currentBean.disConnOvertimeMaxTime
        val now = System.currentTimeMillis()
        val duration = now - lastConnectedTimeStamp
        logI(logTag, "tryPerformOvertime maxTime=${maxTime} duration = $duration")
        if (duration >= maxTime * 60 * 1000L) {
            logI(logTag, "auto disconnect type=2")
            disconnectVpn(vpnInfoBean)
            val timeStamp = System.currentTimeMillis()
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_time", timeStamp)
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("auto_disconnect_type", 2)

        } else {
            MainHandler.handler.postDelayed(disConnOvertimeRunnable, 30 * 1000L)
        }
    }
}
