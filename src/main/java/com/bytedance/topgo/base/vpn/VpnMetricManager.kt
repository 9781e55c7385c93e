/*
 * Turns VPN connection events into analytics records and saves tip records for later display. Most
 * report methods build a JSON "dimension" (sometimes also a "metric") from a VpnInfoBean and, when
 * FeatureFlags.enabled is true, store it through ApmEventCacheStore on an IO coroutine.
 * statEvent() fills a delay-bucket accumulator that reportStat sends and then replaces, and
 * storeSwitchNodeEvent sets counts that reportSwitchNodeEvent sends and then zeroes.
 * saveVpmConnectEvent keeps a connection record in MMKV, which checkReportAbnormalClose later
 * reads, reports and removes. Kick-out and recovery tips are written as JSON to MMKV stores.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnInfoBean
import com.tencent.mmkv.MMKV

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.ApmEventCacheStore
import unnamed.Logger2
import unnamed.FeatureFlags
import unnamed.VpnConnectEvent
import unnamed.VpnDetectMetric
import unnamed.VpnStatEvent
import unnamed.VpnTipEventKv
import unnamed.VpnTipsEvent

import wireguard.Wireguard

object VpnMetricManager {

    /**
     * Throttle timestamps in epoch milliseconds. Each belongs to one report method, and 0 means
     * that method has not reported yet in this process.
     */
    private var lastReport0KTime = 0L
    private var lastReportAutoSwitchFailed = 0L
    private var lastReportStat = 0L

    /**
     * Delay buckets added to by statEvent() and sent, then swapped for a fresh instance, by
     * reportStat.
     */
    private var statEvent = VpnStatEvent()

    /**
     * Set by storeSwitchNodeEvent and reset to zeros by reportSwitchNodeEvent, so a node switch
     * with no store call before it reports all zeros.
     */
    private var switchNodeMetricEvent = VpnDetectMetric(0, 0, 0, 0)

    /**
     * Read once, when the object is first used, so a changed config value only takes effect in a
     * new process; statEvent treats 0 or below as unset.
     */
    private val vpnDelayMetricHigh: Int =
        MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE).decodeInt("vpn_delay_metric_high")

    private val vpnDelayMetricLow: Int =
        MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE).decodeInt("vpn_delay_metric_low")

    /**
     * Created lazily by each method that needs it, and shared by the clear, kick-out and recovery
     * paths.
     */
    private var mVpnTipEventKV: VpnTipEventKv? = null

    /**
     * Gates sendVpnRecoveryEvent, including the calls made by the switch reports; while it is
     * false, no recovery record is written.
     */
    var canShowVpnRecoveryEvent = false

    /**
     * Consumes the record written by saveVpmConnectEvent, so each saved record is reported at most
     * once. If the JSON is empty or fails to parse, nothing is reported and the record stays in
     * place.
     */
    fun checkReportAbnormalClose() {
        val json = MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).decodeString("vpn_connect_event")
        var event: VpnConnectEvent? = null
        if (json?.isNotEmpty() == true) {
            try {
                val gson = TopGoApplication.getGson()
                event = gson.fromJson(json, VpnConnectEvent::class.java)
            } catch (e: Exception) {
            }
        }
        if (event != null) {
            reportAbnormalClose(event)
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).remove("vpn_connect_event")
        }
    }

    /**
     * Blanks the recovery record in the shared tip store, creating that store first if needed.
     */
    fun clearVpnRecoveryEvent() {
        if (mVpnTipEventKV == null) {
            mVpnTipEventKV = VpnTipEventKv()
        }
        mVpnTipEventKV?.let {
            Logger2.logInfo("vpn_tips_event", "clearRecoveryEvent")
            it.mmkv.encode("vpn_recovery_event", "")
        }
    }

    fun report0KEvent(protocol: Int, bean: VpnInfoBean?) {
        // One event at most per 60 s. The timestamp is set before the bean check, so a call with a
        // null bean at t=0 still blocks a call with a valid bean at t=30 s.
        if (System.currentTimeMillis() - lastReport0KTime < 60 * 1000) {
            return
        }
        lastReport0KTime = System.currentTimeMillis()

        bean ?: return

        val dimension = JSONObject()
        // vpn_id is left out when the bean has no location or current dot bean.
        bean.location?.currentDotBean?.let { dimension.put("vpn_id", "${it.id}") }
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$protocol")

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_no_traffic")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            // Runs as fire-and-forget on GlobalScope: the caller does not wait for storage, and
            // the write is not tied to any lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }
    }

    /**
     * Overload for the persisted record. mode is already a string here, and there is no throttle.
     */
    fun reportAbnormalClose(closeEvent: VpnConnectEvent) {
        val bean = closeEvent
        val dimension = JSONObject()
        dimension.put("vpn_id", "${bean.id}")
        dimension.put("mode", bean.mode)
        dimension.put("proto", "${bean.proto}")

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_abnormal_close")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }
    }

    /**
     * Live overload with no throttle; a null bean sends nothing.
     */
    fun reportAbnormalClose(protocol: Int, bean: VpnInfoBean?) {
        bean ?: return

        val dimension = JSONObject()
        bean.location?.currentDotBean?.let { dimension.put("vpn_id", "${it.id}") }
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$protocol")

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_abnormal_close")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }
    }

    fun reportAutoSwitchFail(
        proto: Int, bean: VpnInfoBean?,
        isAuto: Int, isCloud: Int, canNotReconnect: Int, hasSignToken: Int
    ) {
        // Ten-minute throttle, with the timestamp set before the null-bean check, as in
        // report0KEvent.
        if (System.currentTimeMillis() - lastReportAutoSwitchFailed < 10 * 60 * 1000) {
            return
        }
        lastReportAutoSwitchFailed = System.currentTimeMillis()

        bean ?: return

        val dimension = JSONObject()
        bean.location?.currentDotBean?.let { dimension.put("vpn_id", "${it.id}") }
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$proto")
        dimension.put("is_auto", "$isAuto")
        dimension.put("is_cloud", "$isCloud")
        dimension.put("can_reconnect", "$canNotReconnect")
        dimension.put("has_sign_token", "$hasSignToken")

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_auto_switch_fail")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }
    }

    fun reportServerKickOut(
        protocol: Int, code: Int, bean: VpnInfoBean?
    ) {
        // The kick-out tip is saved before the bean check and whatever the feature flag is, so it
        // is recorded even when the bean is null.
        sendVpnKickOutEvent("kick_out_by_server")

        bean ?: return

        val dimension = JSONObject()
        bean.location?.currentDotBean?.let { dimension.put("vpn_id", "${it.id}") }
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$protocol")
        dimension.put("code", "$code")
        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_server_kickout")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }
    }

    /**
     * Ten-minute throttle; the delay buckets gathered since the previous flush go out as the
     * metric.
     */
    fun reportStat(protocol: Int, bean: VpnInfoBean?) {
        if (System.currentTimeMillis() - lastReportStat < 10 * 60 * 1000) {
            return
        }
        // Computed before lastReportStat is overwritten, so this is whole seconds since the
        // previous report and is at least 600 once the throttle passes, or 0 when there was no
        // previous report in this process. For example, 1,000,000 ms then 1,720,000 ms gives 720.
        val duration = if (lastReportStat == 0L) 0L else (System.currentTimeMillis() - lastReportStat) / 1000L
        lastReportStat = System.currentTimeMillis()
        bean ?: return

        val dimension = JSONObject()
        bean.location?.currentDotBean?.let { dimension.put("vpn_id", "${it.id}") }
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$protocol")

        val metric = JSONObject()
        // This call runs on every report that gets past the throttle and the bean check, even when
        // the flag keeps the event from being stored.
        metric.put("keepalive_count", Wireguard.gedAndResetKeepaliveCount())

        metric.put("udp_n_count", statEvent.udpNCount)
        metric.put("tcp_n_count", statEvent.tcpNCount)

        metric.put("udp_detect_high", statEvent.udpDetectHigh)
        metric.put("tcp_detect_high", statEvent.tcpDetectHigh)

        metric.put("udp_detect_medium", statEvent.udpDetectMedium)
        metric.put("tcp_detect_medium", statEvent.tcpDetectMedium)

        metric.put("udp_detect_low", statEvent.udpDetectLow)
        metric.put("tcp_detect_low", statEvent.tcpDetectLow)

        metric.put("duration", duration)

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_detect_stat")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            event.put("metric", metric)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }

        // Replaced even when the flag is off, so each event covers only its own window. A null
        // bean returns before this line, so the counts keep building up.
        statEvent = VpnStatEvent()
    }

    /**
     * JSONObject.put may throw JSONException, which this method passes on to the caller.
     */
    @Throws(JSONException::class)
    fun reportSwitchNodeEvent(
        bean: VpnInfoBean?,
        vpnId: Int,
        oldVpnId: Int,
        proto: Int,
        state: Int,
        msg: JSONArray?,
        tryCount: Int,
        duration: Long,
        from: String? = null,
        to: String? = null
    ) {
        bean ?: return
        if (state == 0) {
            // State 0 also records a recovery tip. That tip is kept only if from and to are both
            // non-empty and different.
            sendVpnRecoveryEvent("fixedByChangeTunnel", from, to)
        }
        val dimension = JSONObject()
        dimension.put("vpn_id", "$vpnId")
        dimension.put("reconnect_id", "$oldVpnId")
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$proto")
        bean.location?.currentDotBean?.let { dimension.put("support_proto", "${it.protocolMode}") }
        dimension.put("status", "$state")
        // The array is stored as its string form, not as a nested JSON array.
        msg?.let { dimension.put("msg", "$msg") }

        val udpNMetric = switchNodeMetricEvent.udpFailedCount
        val udpYMetric = switchNodeMetricEvent.udpSuccessCount

        val tcpYMetric = switchNodeMetricEvent.tcpSuccessCount
        val tcpNMetric = switchNodeMetricEvent.tcpFailedCount

        val metric = JSONObject()
        metric.put("try_count", tryCount)
        metric.put("duration", duration)

        metric.put("udp_n_count", udpNMetric)
        metric.put("udp_y_count", udpYMetric)

        metric.put("tcp_n_count", tcpNMetric)
        metric.put("tcp_y_count", tcpYMetric)
        // Integer division by 1000; for example, 12,345 becomes 12.
        metric.put("traffic_duration", Wireguard.getVpnLastRxTimestamp() / 1000L)

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_node_switch")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            event.put("metric", metric)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }

        // Reset after each report so the next switch does not reuse these counts.
        switchNodeMetricEvent = VpnDetectMetric(0, 0, 0, 0)
    }

    /**
     * The caller passes the detect counts directly, so no shared state is read or reset here.
     */
    fun reportSwitchProtoEvent(
        bean: VpnInfoBean?, newProto: Int,
        state: Int, msg: String?, duration: Long,
        detectMetricEvent: VpnDetectMetric
    ) {
        bean ?: return

        if (state == 0) {
            // The recovery tip here carries no from or to values.
            sendVpnRecoveryEvent("fixedByChangeProtocol")
        }

        val dimension = JSONObject()
        bean.location?.currentDotBean?.let { dimension.put("vpn_id", "${it.id}") }
        dimension.put("mode", bean.mode.name)
        dimension.put("proto", "$newProto")
        bean.location?.currentDotBean?.let { dimension.put("support_proto", "${it.protocolMode}") }
        dimension.put("status", "$state")
        msg?.let { dimension.put("msg", msg) }

        val udpNMetric = detectMetricEvent.udpFailedCount
        val udpYMetric = detectMetricEvent.udpSuccessCount

        val tcpYMetric = detectMetricEvent.tcpSuccessCount
        val tcpNMetric = detectMetricEvent.tcpFailedCount

        val metric = JSONObject()
        metric.put("duration", duration)

        metric.put("udp_n_count", udpNMetric)
        metric.put("udp_y_count", udpYMetric)

        metric.put("tcp_n_count", tcpNMetric)
        metric.put("tcp_y_count", tcpYMetric)
        metric.put("traffic_duration", Wireguard.getVpnLastRxTimestamp() / 1000L)

        if (FeatureFlags.enabled) {
            val event = JSONObject()
            event.put("event_name", "vpn_proto_switch")
            event.put("event_time", System.currentTimeMillis())
            event.put("dimension", dimension)
            event.put("metric", metric)
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(event)
            }
        }
    }

    /**
     * Saves the connection record that checkReportAbnormalClose reads later. id falls back to 0
     * when there is no current dot bean, and serialization or storage errors are swallowed.
     */
    fun saveVpmConnectEvent(proto: Int, bean: VpnInfoBean?) {
        bean ?: return

        val event = VpnConnectEvent().apply {
            id = bean.location?.currentDotBean?.id ?: 0
            mode = bean.mode.name
            this.proto = proto
        }
        try {
            val gson = TopGoApplication.getGson()
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE)
                .encode("vpn_connect_event", gson.toJson(event).toString())
        } catch (e: Exception) {
        }
    }

    /**
     * Writes to the "vpn_tips_event" MMKV store directly, not through mVpnTipEventKV.mmkv. The
     * shared store only has to be non-null for the write to happen.
     */
    fun sendVpnKickOutEvent(action: String) {
        val event = VpnTipsEvent().apply {
            this.action = action
            this.timestamp = System.currentTimeMillis()
        }

        if (mVpnTipEventKV == null) {
            mVpnTipEventKV = VpnTipEventKv()
        }
        mVpnTipEventKV?.let {
            Logger2.logInfo("vpn_tips_event", "saveVpnKickOutEvent event=$event")
            val repository = MMKV.mmkvWithID("vpn_tips_event", MMKV.MULTI_PROCESS_MODE)
            try {
                val gson = TopGoApplication.getGson()
                repository.encode("vpn_tips_event", gson.toJson(event).toString())
            } catch (t: Throwable) {
                Logger2.logError("vpn_tips_event", "saveVpnRecoveryEvent error", t)
            }
        }
    }

    fun sendVpnRecoveryEvent(action: String, from: String? = null, to: String? = null) {
        if (!canShowVpnRecoveryEvent) return

        if (mVpnTipEventKV == null) {
            mVpnTipEventKV = VpnTipEventKv()
        }

        // A second "fixing" is dropped while the stored action is already "fixing", so the stored
        // timestamp stays that of the first one.
        if ("fixing" == action) {
            val oldKvEvent = mVpnTipEventKV?.readRecoveryEvent()
            if (oldKvEvent?.action == "fixing") return
        }
        val event = VpnTipsEvent().apply {
            this.action = action
            this.timestamp = System.currentTimeMillis()
        }
        if ("fixedByChangeTunnel" == action) {
            // A tunnel fix is recorded only for a real change: from="A", to="A" records nothing,
            // and so does a null or empty side.
            if (from == to || from.isNullOrEmpty() || to.isNullOrEmpty()) return
        }
        from?.let { event.from = it }
        to?.let { event.to = it }

        mVpnTipEventKV?.let {
            Logger2.logInfo("vpn_tips_event", "saveVpnRecoveryEvent event=$event")
            try {
                val gson = TopGoApplication.getGson()
                // Overwrites any earlier record, so only the latest recovery event is kept.
                it.mmkv.encode("vpn_recovery_event", gson.toJson(event).toString())
            } catch (t: Throwable) {
                Logger2.logError("vpn_tips_event", "saveVpnRecoveryEvent error", t)
            }
        }
    }

    fun statEvent(udpDelayMs: Long, tcpDelayMs: Long) {
        // Defaults when no delay thresholds are configured
        var metricHigh = vpnDelayMetricHigh

        // For example, with no config both reads give 0, so high is 300 and low is 100.
        if (metricHigh <= 0) {
            metricHigh = 300
        }

        var metricLow = vpnDelayMetricLow
        if (metricLow <= 0) {
            metricLow = 100
        }

        // Counts every sample, including delays of 0 or below that fall into no bucket.
        statEvent.totalCount = statEvent.totalCount + 1

        // Buckets are checked top down: 2000 ms or more is a failure, then high, then medium, then
        // any positive delay is low. With the defaults, 250 ms counts as medium and 0 counts in no
        // bucket.
        if (tcpDelayMs >= 2000) {
            statEvent.tcpNCount = statEvent.tcpNCount + 1
        } else if (tcpDelayMs >= metricHigh) {
            statEvent.tcpDetectHigh = statEvent.tcpDetectHigh + 1
        } else if (tcpDelayMs >= metricLow) {
            statEvent.tcpDetectMedium = statEvent.tcpDetectMedium + 1
        } else if (tcpDelayMs > 0) {
            statEvent.tcpDetectLow = statEvent.tcpDetectLow + 1
        }

        // UDP is bucketed on its own, so one sample can add to one TCP bucket and one UDP bucket.
        if (udpDelayMs >= 2000) {
            statEvent.udpNCount = statEvent.udpNCount + 1
        } else if (udpDelayMs >= metricHigh) {
            statEvent.udpDetectHigh = statEvent.udpDetectHigh + 1
        } else if (udpDelayMs >= metricLow) {
            statEvent.udpDetectMedium = statEvent.udpDetectMedium + 1
        } else if (udpDelayMs > 0) {
            statEvent.udpDetectLow = statEvent.udpDetectLow + 1
        }
    }

    fun storeSwitchNodeEvent(
        udpFailedCount: Int,
        udpSuccessCount: Int,
        tcpFailedCount: Int,
        tcpSuccessCount: Int
    ) {
        // Replaces the counts instead of adding to them, so the last call before
        // reportSwitchNodeEvent decides what is reported.
        switchNodeMetricEvent = VpnDetectMetric(
            udpFailedCount,
            udpSuccessCount,
            tcpFailedCount,
            tcpSuccessCount
        )
    }
}
