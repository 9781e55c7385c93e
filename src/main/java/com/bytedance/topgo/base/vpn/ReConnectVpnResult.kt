/*
 * Rebuilds the VPN location list and, while the tunnel is connected, reconnects to another node,
 * sending a switch-node metric for each outcome. Locations come from the API on the IO dispatcher,
 * with a cached JSON copy as fallback. A failed fetch or a non-zero response code ends the attempt
 * with a metric, a call to retryReConnectVpn and null. Fetched nodes are stored in
 * VpnLocationCacheManager and pinged through VpnLocationPingManager, and the ping results decide
 * whether a reconnect is tried. The shared JSONArray gathers per-node messages that go into the
 * metric events.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.viewmodel.VpnLocationViewModel
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import unnamed.DigestUtils
import unnamed.LazySingleton
import unnamed.Logger2
import wireguard.Wireguard

/**
 * Returns the bean from a reconnect attempt, the current vpnInfoBean when no attempt is made, or
 * null when the location fetch fails or no node supports reconnect.
 */
internal suspend fun VpnManagerImpl.reConnectVpnResult(bean: VpnInfoBean): VpnInfoBean? {
    val netType = Wireguard.getVpnNetType().toInt()
    val startTime = System.currentTimeMillis()
    val array = JSONArray()

    val vpnLocationBeans = run {
        // If both the request and the cache read throw, res stays null, and the code check below
        // treats that as a failure.
        var res: BaseResponse<List<VpnLocationBean.VpnDotBean>>? = null
        try {
            res = withContext(Dispatchers.IO) {
                api.getVpnList()
            }
        } catch (e: Throwable) {
            Logger2.logError(VpnManagerImpl.logTag, "reConnectVpn request vpn locations error", e)
            try {
                res = withContext(Dispatchers.IO) {
                    // The cache entry is keyed by the lowercase MD5 of the API path; a null config
                    // also leaves res null.
                    val url = DigestUtils.getStringMd5("/api/vpn/list").lowercase()
                    LazySingleton.getInstance().config?.loadJson(
                        url,
                        object : TypeToken<BaseResponse<List<VpnLocationBean.VpnDotBean>>>() {}.type
                    )
                }
            } catch (e: Throwable) {
                Logger2.logError(VpnManagerImpl.logTag, "reConnectVpn request vpn locations by cache error", e)
            }
        }

        val baseResponse = res
        // A null response also takes this branch, because null != 0; after it, baseResponse is
        // smart-cast to non-null.
        if (baseResponse?.code != 0) {
            array.put(JSONObject().put("node_id", bean.location.currentDot.id).put("msg", "no support nodes"))
            VpnMetricManager.reportSwitchNodeEvent(
                bean,
                bean.location.currentDot.id,
                0,
                netType,
                1,
                array,
                1,
                System.currentTimeMillis() - startTime
            )
            retryReConnectVpn()
            Logger2.logInfo(VpnManagerImpl.logTag, "reConnectVpn no location")
            // This return leaves reconnectVpnResult itself, not only the block, because run is
            // inline.
            return null
        }

        // Only whether some node supports reconnect matters here; the node found is not used
        // later.
        val notReconnect = baseResponse.data?.find { it.supportReconnect() }
        array.put(JSONObject().put("node_id", bean.location.currentDot.id).put("msg", "not support reconnect"))
        if (notReconnect == null) {
            VpnMetricManager.reportSwitchNodeEvent(
                bean,
                bean.location.currentDot.id,
                0,
                netType,
                1,
                array,
                1,
                System.currentTimeMillis() - startTime
            )
            return null
        }

        // The built list is the block's value and becomes vpnLocationBeans.
        VpnLocationViewModel.buildLocationList(baseResponse.data)
    }

    VpnLocationCacheManager.setVpnLocBeans(vpnLocationBeans)
    // Pings the cached locations; the slow-ping check below reads the same cache.
    VpnLocationPingManager.excuteSuspend(VpnLocationCacheManager.getVpnLocBeans())
    Logger2.logInfo(VpnManagerImpl.logTag, "reConnectVpn pingpong end result ${VpnLocationCacheManager.getVpnLocBeans()}")

    val vpnStatus = vpnInfoBean
    val entity = vpnStatus?.entity
    // A reconnect is tried only while the current status is success; otherwise the current bean is
    // returned unchanged.
    if (entity != null && entity.status.code == ConnStatus.ConnStatusSuccess.code) {
        val allNodePingSlow = VpnLocationCacheManager.getVpnLocBeans()?.let {
            VpnLocationPingManager.isAllNodePingSlow(it)
        }
        // A null result, meaning no cached locations, counts as not slow, so the reconnect still
        // runs.
        if (allNodePingSlow == true) {
            Logger2.logInfo(VpnManagerImpl.logTag, "reconnectVpn failed allNodePingSlow = $allNodePingSlow")
            array.put(JSONObject().put("node_id", bean.location.currentDot.id).put("msg", "all nodes ping slow"))
            VpnMetricManager.reportSwitchNodeEvent(
                bean,
                bean.location.currentDot.id,
                0,
                netType,
                1,
                array,
                1,
                System.currentTimeMillis() - startTime
            )
            retryReConnectVpn()
        } else {
            // The retry counters are reset so the new attempt starts from zero.
            vpnStatus?.let {
                it.resetHandshakeRetryDotCount()
                VpnOperatorImplKt.resetLocationsTryCount(it.location)
            }
            // The previous node is captured before the reconnect so that the metric can report
            // both the old node and the new one.
            val prevDot = bean.location.currentDotBean
            val prevDotName = prevDot.name
            val prevDotId = prevDot.id
            return withContext(Dispatchers.IO) {
                try {
                    vpnStatus?.let { tryReConnectVpn(it) }
                } catch (e: Exception) {
                    Logger2.logError(VpnManagerImpl.logTag, "[-] failed to reConnectVpn", e)
                    // On an exception the unchanged status is paired with an empty array, so a
                    // failure metric is still sent.
                    Pair(vpnStatus, JSONArray())
                }
            }?.apply {
                VpnMetricManager.reportSwitchNodeEvent(
                    bean,
                    prevDotId,
                    bean.location.currentDot.id,
                    netType,
                    if (first?.entity?.reConnectStatus != ConnStatus.ConnStatusSuccess) 1 else 0,
                    second,
                    1,
                    System.currentTimeMillis() - startTime,
                    prevDotName,
                    bean.location.currentDot.name
                )
                // Only a successful reconnect clears isBadNetwork; a failure leaves it unchanged.
                if (first?.entity?.reConnectStatus == ConnStatus.ConnStatusSuccess) {
                    isBadNetwork = false
                }
            }?.run { first }
        }
    }
    // Reached when not connected or when all nodes ping slow.
    return vpnStatus
}
