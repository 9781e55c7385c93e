/*
 * Fetches the VPN node list from the server and groups the nodes into location entries. The
 * entries are an "Auto" entry holding every node that is not excluded, one entry per non-dedicated
 * node in which a cloud node also carries every other cloud node, and the dedicated nodes appended
 * last. getServerLocations resolves node domains on the IO dispatcher, saves a successful response
 * under an MD5 cache key, and reloads that cached response whenever vpnLocationList still holds
 * nothing after the request. performPingResult reads the live VPN status while an Auto connection
 * is up, compares the current node's delay with the fastest cached node, and may post a sticky
 * NetworkChangeNotifyEvent. It then refreshes the cached list without touching the LiveData.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.vpn.ConnStatus
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnLocationPingManager
import com.bytedance.topgo.base.vpn.VpnOperatorImplKt
import com.bytedance.topgo.bean.VpnExportListInfoBean
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.bean.VpnLocationBean.VpnDotBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.network.error.ActionError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DigestUtils
import unnamed.ServiceLocator
import unnamed.Callback
import unnamed.LazySingleton
import androidx.lifecycle.MutableLiveData
import unnamed.Logger2
import unnamed.NetworkChangeNotifyEvent
import unnamed.NodeApiServiceFactory
import unnamed.RequestViewModel
import unnamed.VpnApi
import unnamed.VpnExportService
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import java.net.InetAddress
import java.util.Locale

class VpnLocationViewModel(application: Application) : RequestViewModel(application) {
    /**
     * Created on first access, so no service is built until a request is made.
     */
    val api by lazy {
        ServiceLocator.getInstance().create(VpnApi::class.java)
    }

    val vpnNodeApi by lazy {
        NodeApiServiceFactory.getInstance().create(VpnExportService::class.java)
    }

    /**
     * Holds the output of buildLocationList; it is assigned only when getServerLocations runs with
     * notifyLiveData true.
     */
    var vpnLocationList = MutableLiveData<List<VpnLocationBean>>()
    var vpnExports = MutableLiveData<VpnExportListInfoBean>()

    fun getVpnExports(apiIp: String, vpnCloudId: Int, errorCallBack: ((Throwable) -> Unit)? = null){
        // The node's API base comes from VpnLocationBean.getApiUrl, and the export path is
        // appended to it.
        val apiUrl = VpnLocationBean.getApiUrl(apiIp, vpnCloudId) + "/vpn/export"
        launch(
            { vpnNodeApi.fetchVpnExportList(apiUrl) },
            vpnExports,
            errorCallBack
        )
    }

    /**
     * Returns the grouped list only when the response code is 0; a non-zero code or any throwable
     * (logged) gives null. Unlike getServerLocations, it neither resolves domains nor touches the
     * cache.
     */
    suspend fun getServerLocationsSync():List<VpnLocationBean>?{
        try {
            api.getVpnList().also {
                if (it.code == 0){
                    return buildLocationList(it.data)
                }
            }
        } catch (e:Throwable){
            Logger2.logError(logTag, "getServerLocationsSync error", e)
        }
        return null
    }


    /**
     * Looks up, inside the Auto location, the node whose name equals the given node's name. It
     * returns null when the given node is null, no "Auto" entry exists, its node list is null, or
     * no name matches.
     */
    private fun getCurrentDot(
        vpnLocations: List<VpnLocationBean>,
        currenDotBean: VpnLocationBean.VpnDotBean?
    ): VpnLocationBean.VpnDotBean? {
        currenDotBean ?: return null
        val autoLocation =
            vpnLocations.firstOrNull { "Auto" == it.name } ?: return null
        return autoLocation.vpnDotBeans?.firstOrNull {
            currenDotBean.name == it.name
        }
    }

    /**
     * Delays of zero or less are skipped, and the strict less-than keeps the earliest of equal
     * delays. For example, delays [0, 80, 50, 50] return the third node.
     */
    private fun getMinDelayDot(vpnLocations: List<VpnLocationBean>): VpnLocationBean.VpnDotBean? {
        var minDelay: VpnLocationBean.VpnDotBean? = null
        val autoLocation =
            vpnLocations.firstOrNull { "Auto" == it.name } ?: return null
        autoLocation.vpnDotBeans?.forEach {
            val delay = it.delay
            if (delay <= 0 ){
                return@forEach
            }
            if (minDelay == null || delay < minDelay!!.delay){
                minDelay = it
            }
        }
        return minDelay
    }

    // 已连接 Auto 结点时，若当前结点与最低延时结点的延时差超过阈值则发送通知，并刷新结点列表
    fun performPingResult() {
        // If getCurrentStatus throws, ret stays null, so connectedAutoVpn is false and the ping
        // results are cleared below.
        var ret: VpnInfoBean? = null // maybe null
        try {
            ret = VpnOperatorImplKt.getInstance(
                true, true
            ).getCurrentStatus()
        } catch (e: Exception) {
            Logger2.logError(logTag, "[-] get vpn status error = ", e)
        }

        // The Auto location is recognised by its name, the same "Auto" string that
        // buildLocationList assigns.
        val connectedAutoVpn = (ret?.entity?.status == ConnStatus.ConnStatusSuccess && "Auto" == ret?.location?.name)
        if (connectedAutoVpn) {
            val vpnLocBeans: List<VpnLocationBean>? = VpnLocationCacheManager.getVpnLocBeans()
            val minDelayDot = vpnLocBeans?.let { getMinDelayDot(vpnLocations = it) }
            val curDot = vpnLocBeans?.let { getCurrentDot(vpnLocations = it, ret?.location?.currentDotBean) }
            Logger2.logDebug(logTag, "network changed current use name = " + curDot?.name + " delay = " + curDot?.delay + "  now minDelayDot name = " + minDelayDot?.name +" delay = "+minDelayDot?.delay)
            if (minDelayDot != null && curDot != null){
                if (VpnLocationPingManager.notifyEnable){
                    val notifyThresholdPercent = VpnLocationPingManager.notifyThresholdPercent
                    // The threshold is the larger of a percentage of the current delay and a fixed
                    // floor. The percentage is taken modulo 100, so 100 acts as 0 and 130 as 30.
                    // Example: current delay 300, percent 30, floor 50 gives max(90, 50) = 90.
                    val maxOf = maxOf((curDot.delay * ((notifyThresholdPercent%100))/100).toInt(), VpnLocationPingManager.notifyThreshold)
                    // Continuing the example, a fastest node at 200 gives a gap of 100, which is
                    // at least 90, so the event is posted. A threshold of 0 never notifies.
                    if ((minDelayDot.name != curDot.name) &&
                        (maxOf > 0) &&(curDot.delay - minDelayDot.delay) >= maxOf){
                        Logger2.logDebug(logTag, "notify network change")
                        // A sticky post is retained by EventBus, so a subscriber that registers
                        // later still receives the last event.
                        EventBus.getDefault().postSticky(
                            NetworkChangeNotifyEvent()
                        )
                    }
                }
            }
            // 刷新结点列表，结果写入 VpnLocationCacheManager
            getServerLocations(false, object :Callback<List<VpnLocationBean>>{
                // Null or empty results leave the previously cached list in place; notifyLiveData
                // is false, so vpnLocationList is not changed here.
                override fun onCallback(data: List<VpnLocationBean>?) {
                    if (data != null && data.isNotEmpty()){
                        VpnLocationCacheManager.setNetworkVpnLocBeans(data)
                    }
                }
            })
        } else {
            VpnLocationPingManager.clearUsePingResult()
        }
    }

    /**
     * Convenience overload that always publishes to vpnLocationList.
     */
    fun getServerLocations(callback: Callback<List<VpnLocationBean>>? = null) {
        getServerLocations(true, callback)
    }

    fun getServerLocations(notifyLiveData: Boolean = true, callback: Callback<List<VpnLocationBean>>? = null, errorCallBack: ((Throwable) -> Unit)? = null) {
        // The same key is used for saving below and for loading in the fallback, so both must keep
        // this exact path string.
        val cacheKey = DigestUtils.getStringMd5("/api/vpn/list").lowercase(Locale.getDefault())
        viewModelScope.launch {
            try {
                // The request runs on IO, and execution resumes on viewModelScope's main
                // dispatcher, which the later LiveData.value assignments rely on.
                val aliveList = withContext(Dispatchers.IO){
                    api.getVpnList()
                }
                Logger2.logDebug(logTag, "[+] get locatons : " + TopGoApplication.getJsonSerializer().toJson(aliveList))
                // On a non-zero code the error callback runs before handleNetworkError and nothing
                // is cached. Execution then falls through to the cache fallback.
                if (aliveList.code != 0) {
                    errorCallBack?.invoke(ActionError(aliveList.code, aliveList.message, aliveList.action))
                    handleNetworkError(ActionError(aliveList.code, aliveList.message, aliveList.action), null, false)
                } else {
                    val configStorage = LazySingleton.getInstance().config 
                    // The whole response is stored, code included, which is why the fallback
                    // checks the code after loading.
                    configStorage?.saveJson(cacheKey, aliveList)

                    // 下面可以继续处理 DNS 解析和分组构建等操作
                    val resolved = withContext(Dispatchers.IO){
                        // resolveDomains writes ip4Domain into the same node objects, so
                        // buildLocationList below sees the resolved addresses; the returned list
                        // is only logged.
                        resolveDomains(aliveList.data)
                    }
                    Logger2.logDebug(logTag, "[+] get locations for domain resolve : " + TopGoApplication.getJsonSerializer().toJson(resolved))
                    val vpnBeans = buildLocationList(aliveList.data)
                    // On this path the callback is invoked before the LiveData is set.
                    callback?.onCallback(vpnBeans)
                    if (notifyLiveData) {
                        vpnLocationList.value = vpnBeans
                    }
                }
            } catch (e: Throwable) {
                // Any throwable from the request, resolution, grouping or callback lands here, and
                // the error callback runs after handleNetworkError.
                Logger2.logError(logTag, "request error", e)
                handleNetworkError(e, null, false)
                errorCallBack?.invoke(e)
            }
            // The cache is read whenever the LiveData is still null or empty. This includes a
            // failed request and a successful one made with notifyLiveData false, in which case
            // the callback can run a second time with the cached data.
            val currentValue = vpnLocationList.value
            if (currentValue != null && currentValue.isNotEmpty()) {
                return@launch
            }
            // 如果请求服务器没有返回 从本地获取
            val cachedAwait = async(Dispatchers.IO) {
                val configStorage = LazySingleton.getInstance().config 
                // The TypeToken keeps the generic BaseResponse<List<VpnDotBean>> type, which Gson
                // needs to rebuild the nested list.
                val type = object : TypeToken<BaseResponse<List<VpnDotBean>>>() {}.type
                configStorage?.loadJson<BaseResponse<List<VpnDotBean>>>(cacheKey, type)
            }
            val resBaseResponse = cachedAwait.await()
            resBaseResponse?.also {
                // A cached response with a non-zero code ends the coroutine without any callback.
                if (it.code != 0) return@launch
                // 需要做域名解析
                val resolveDomainCache = withContext(Dispatchers.IO){
                    resolveDomains(it.data)
                }
                Logger2.logDebug(logTag, "cache dns resolve data = $resolveDomainCache")
                val dbVpnBeans = buildLocationList(it.data)
                if (notifyLiveData) {
                    vpnLocationList.value = dbVpnBeans
                }
                // Here the LiveData is updated before the callback, the reverse of the network
                // path.
                callback?.onCallback(dbVpnBeans)
                Logger2.logDebug(logTag, "cache data = $it")
            }
        }
    }

    companion object {
        private const val logTag = "VpnLocationViewModel"

        // 创建只含一个结点的 location
        fun toSingleLocation(
            setDot: VpnLocationBean.VpnDotBean
        ): VpnLocationBean {
            // The location's ip is read from apiIp, so callers must set apiIp first, as
            // buildLocationList does.
            val location = VpnLocationBean()
            location.ip = setDot.apiIp
            location.name = setDot.name
            val singleList = ArrayList<VpnLocationBean.VpnDotBean>()
            location.vpnDotBeans = singleList
            singleList.add(setDot)
            location.currentDotBean = setDot
            return location
        }

        /**
         * Resolves each node's domain in place and returns the same list. The lookups block, so
         * callers run this on Dispatchers.IO.
         */
        fun resolveDomains(vpnDots: List<VpnDotBean>?): List<VpnDotBean>? {
            if (vpnDots.isNullOrEmpty()) {
                return vpnDots
            }
            vpnDots.forEach {
                val domain = it.domain ?: return@forEach
                if (domain.isEmpty()) {
                    return@forEach
                }

                it.ip4Domain = try {
                    // Takes the first address getAllByName lists, whatever its family. A lookup
                    // failure is logged and overwrites ip4Domain with null; nodes with a null or
                    // empty domain keep their previous value.
                    InetAddress.getAllByName(domain)?.firstOrNull { addr ->  addr != null }?.hostAddress
                } catch (e: Exception) {
                    Logger2.logError(logTag, "resolveDomain failed", e)
                    null
                }
            }

            return vpnDots
        }

        // 构建分好组的 VPN LOCATION 列表
        fun buildLocationList(vpnDots: List<VpnDotBean>?): List<VpnLocationBean> {
            val vpnLocationBeans = ArrayList<VpnLocationBean>()
            vpnDots?.apply {
                if (isNotEmpty()) {
                    // add auto location
                    val autoLocation = VpnLocationBean()
                    val localVpnList = mutableListOf<VpnLocationBean.VpnDotBean>()
                    autoLocation.isAuto = true
                    autoLocation.name = "Auto"
                    autoLocation.type = "Auto"
                    vpnLocationBeans.add(autoLocation)
                    // The list is attached while still empty and is filled through this reference
                    // in the loop below.
                    autoLocation.vpnDotBeans = localVpnList

                    if (localVpnList.isNotEmpty()) {
                        autoLocation.currentDotBean = localVpnList[0]
                    }

                    // All cloud nodes are collected up front, dedicated ones included, so they
                    // also appear inside other cloud entries.
                    val cloudVpnDots = ArrayList<VpnLocationBean.VpnDotBean>()
                    for (dot in this) {
                        if ("cloud" == dot.type) {
                            cloudVpnDots.add(dot)
                        }
                    }

                    for (i in 0 until size) {
                        val dot = this[i]
                        // apiIp is copied from vpnIp before toSingleLocation or the cloud branch
                        // reads it.
                        dot.apiIp = dot.vpnIp
                        // This check comes before the dedicated skip, so dedicated nodes that pass
                        // needExclude still join the Auto entry.
                        if (!dot.needExclude()) {
                            localVpnList.add(dot)
                        }
                        // 排除专用VPN
                        if (dot.dedicated){
                            continue
                        }
                        var location: VpnLocationBean?
                        if ("cloud" == dot.type) {
                            location = VpnLocationBean()
                            location.ip = dot.apiIp
                            location.name = dot.name
                            val cloudList = ArrayList<VpnLocationBean.VpnDotBean>()
                            location.vpnDotBeans = cloudList
                            cloudList.add(dot)
                            // Removing and re-appending puts this node first while the list keeps
                            // rotating. Cloud nodes A, B, C give entries [A,B,C], [B,C,A] and
                            // [C,A,B].
                            cloudVpnDots.remove(dot)
                            cloudList.addAll(cloudVpnDots)
                            cloudVpnDots.add(dot)
                            location.type = "cloud"
                            location.currentDotBean = dot
                        } else {
                            location = toSingleLocation(dot)
                        }
                        vpnLocationBeans.add(location)
                    }
                }

                // This second pass adds each dedicated node as its own single-node entry after all
                // the shared entries, setting apiIp again in case the first pass did not run.
                for (vpnDot in this){
                    vpnDot.apiIp = vpnDot.vpnIp
                    if (!vpnDot.dedicated){
                        continue
                    }
                    val singleLocation = toSingleLocation(vpnDot)
                    vpnLocationBeans.add(singleLocation)
                }

            }
            return vpnLocationBeans
        }

    }

    var mCloudNodeBean: VpnLocationBean? = null
}
