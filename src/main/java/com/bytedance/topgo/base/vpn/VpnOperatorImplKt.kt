/*
 * Drives the app's VPN connection lifecycle: it binds the VPN service, asks the user for VPN
 * permission, loads and pings server locations, and connects, disconnects or switches mode and
 * node through the bound manager. A connect request sets flags that are carried through
 * permission, service binding and location loading, and whichever of these steps finishes last
 * starts the actual connection on a background coroutine. Outcomes are broadcast as EventBus
 * events for the UI. When feature flags allow, they are also stored as APM events. While status
 * polling is enabled, a looping handler task reads the service status once a second and keeps the
 * connected flag and the displayed status in step.
 */
package com.bytedance.topgo.base.vpn

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.RemoteException
import android.widget.Toast
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.utils.NetworkUtils
import com.bytedance.topgo.viewmodel.VpnLocationViewModel
import com.google.gson.reflect.TypeToken
import com.mi.oa.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.VpnApi
import unnamed.AppHandlers
import unnamed.MainHandler
import unnamed.CacheManager
import unnamed.Callback
import unnamed.Logger2
import org.greenrobot.eventbus.EventBus
import unnamed.NetworkStateUtils
import unnamed.FeatureFlags
import unnamed.ApmEventCacheStore
import unnamed.VpnConnectFailEvent
import unnamed.VpnConSuccessEvent
import unnamed.VpnDisconnectFailEvent
import unnamed.VpnLocationChangeEvent
import unnamed.VpnLocationLoadFinishEvent
import unnamed.VpnModeChangeEvent
import unnamed.VpnSelectedPreference
import unnamed.VpnServiceBindEvent
import unnamed.VpnStatusEvent
import wireguard.Wireguard
import java.util.HashMap

/**
 * A single shared instance, built through getInstance, holds all connection state. The two
 * constructor flags only switch on node-delay updates and the once-a-second status polling.
 */
class VpnOperatorImplKt private constructor(
    private val isUpdateNodeDelay: Boolean,
    private val isUpdateVpnStatus: Boolean
) : IVpnOperator {

    // 当前等待app的连接请求
    private var isWantConnectVpn = false

    /**
     * Either LOCATION_REQUEST_TYPE_NORMAL or LOCATION_REQUEST_TYPE_CONNECT. CONNECT means the
     * pending location load was started by a connect attempt, so a successful load must go on to
     * connect and a failed load must report a connect failure. Both location callbacks reset it to
     * NORMAL.
     */
    private var location_current_request_type = LOCATION_REQUEST_TYPE_NORMAL

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * singleton. The status-polling loop runs on it.
     */
    private val mHandler = Handler()
    val api: VpnApi by lazy { VpnApiProvider() }
    /**
     * Tracks the last status seen by polling. setStatusInit uses the true-to-false change to
     * decide whether a drop counts as an unexpected failure.
     */
    private var isConnected = false
    private var isVpnBind = false
    /**
     * True from connectVpn until the attempt succeeds, fails or is denied. While it is set,
     * notifyConnectVpn and notifyConnSuccess post nothing, so polling cannot show a stale
     * disconnected state in the middle of a connect.
     */
    var isConnecting = false

    private var mVpnCommunicate: VpnCommunicate? = null

    /**
     * Assigned only when the service connection callback fires. Until then it is null, and
     * connect, mode change and location change fail early.
     */
    private var mVpnManager: VpnManager? = null

    val mVpnLocationViewModel = VpnLocationViewModel(TopGoApplication.getInstance().applicationContext as android.app.Application)

    /**
     * Builds a fresh connection request from the current preferences. The location is chosen for
     * the chosen mode, so the mode must be resolved first. The export id is added only when that
     * location is a cloud node.
     */
    fun buildVpnInfoBean(): VpnInfoBean =
        VpnInfoBean().apply {
            val fitMode = VpnUtils.getFitVpnMode(TopGoApplication.getInstance())
            val fitLocation = VpnUtils.getFitVpnLocation(TopGoApplication.getInstance(), fitMode)
            setMode(fitMode)
            setLocation(fitLocation)
            setApps(null)
            allNodeIps = VpnLocationCacheManager.getAllNodeApiIps()
            fullModeExcludeIpResult = VpnLocationCacheManager.getFullModeExcludeIpResult()
            if (fitLocation.isCloudNode) {
                setExportId(VpnSelectedPreference.getExportId())
            }
        }

    /**
     * Turns a failed VpnInfoBean into a VpnConnectFailEvent and does nothing if there is no
     * status. For ConnStatusOther, the code and message come from the entity's errorCode and
     * errorMessage; for any other status they come from the status itself. NetworkNotAvailable and
     * ConfigCertError are always reported as they are. Any other status becomes
     * ConnStatusCurrentNodePingFailed only when a manually picked, non-auto location's current dot
     * has already failed its ping. The original code and message are kept in that case.
     */
    private fun connectFailDialog(info: VpnInfoBean?) {
        if (info?.entity?.status != null) {
            val currentStatus = info.entity.status
            val status =
                if (info.entity.status == ConnStatus.ConnStatusOther) info.entity.errorCode else info.entity.status.code
            val msg =
                if (info.entity.status == ConnStatus.ConnStatusOther) info.entity.errorMessage else info.entity.status.msg
            if (currentStatus == ConnStatus.NetworkNotAvailable || currentStatus == ConnStatus.ConfigCertError) {
                EventBus.getDefault().post(VpnConnectFailEvent(info.entity.status, status, msg))
            } else if (!(info.location != null
                        && !info.location.isAuto
                        && info.location.currentDot?.isPingFailed == true)
            ) {
                EventBus.getDefault().post(VpnConnectFailEvent(info.entity.status, status, msg))
            } else {
                EventBus.getDefault().post(
                    VpnConnectFailEvent(
                        ConnStatus.ConnStatusCurrentNodePingFailed,
                        status,
                        msg
                    )
                )
            }
        }
    }

    /**
     * Runs once the VPN service is bound. It stores the manager and marks the service as bound. If
     * a connect is pending, it connects right away when locations are cached; otherwise it fetches
     * locations with the CONNECT request type so that onLoadLocationSuccess finishes the connect.
     * VpnServiceBindEvent is posted in every case.
     */
    private val mVpnCommunicateCallback = VpnCommunicate.OnConnectedCallback { _ ->
        this.mVpnManager = mVpnCommunicate?.vpnManager
        isVpnBind = true
        if (isWantConnectVpn) {
            if (VpnLocationCacheManager.isHasVpnLocation()) {
                Logger2.logInfo(TAG, "connectVpn by VpnCommunicate onServiceConnected")
                doConnectVpn()
            } else {
                location_current_request_type = LOCATION_REQUEST_TYPE_CONNECT
                mVpnLocationViewModel.getServerLocations(::perfomVpnLocation)
            }
        }
        EventBus.getDefault().post(VpnServiceBindEvent())
    }

    /**
     * Hops to the main handler first, then runs connectToVpn on the IO dispatcher. connectToVpn
     * makes blocking service calls and may sleep in waitPingDot, so it must stay off the main
     * thread. Passing null makes it fetch the current status from the service.
     */
    private fun doConnectVpn() {
        MainHandler.handler.post {
            GlobalScope.launch(Dispatchers.IO) {
                connectToVpn(null)
            }
        }
    }

    /**
     * Builds the string map used as the APM event dimension. The channel is "tcp" only when the
     * native net type is 1. Any other value, or an exception (which leaves type at 0), gives
     * "udp". For example, ConnStatusSuccess gives status "0" and no msg, while ConnStatusOther
     * with errorCode 7 gives status "7" and its errorMessage.
     */
    private fun generateVpnEventDimension(info: VpnInfoBean): HashMap<String, String> {
        var type = 0
        try {
            type = Wireguard.getVpnNetType().toInt()
        } catch (e: Throwable) {
            // ignore
        }
        val mode = info.mode.getName()
        val dimension = HashMap<String, String>()
        dimension["mode"] = mode
        dimension["channel"] = if (type == 1) "tcp" else "udp"
        when (info.entity.status) {
            ConnStatus.ConnStatusOther -> {
                dimension["status"] = info.entity.errorCode.toString()
                dimension["msg"] = info.entity.errorMessage
            }

            ConnStatus.ConnStatusSuccess -> {
                dimension["status"] = "0"
            }

            else -> {
                dimension["status"] = info.entity.status.code.toString()
                dimension["msg"] = info.entity.status.msg
            }
        }
        return dimension
    }

    /**
     * Posts VpnConSuccessEvent only for a success status and only once isConnecting is cleared.
     * Because of this, onConnectSuccess clears isConnecting before calling it. The connected time
     * is formatted from now minus connectTime and stays "00:00:00" when connectTime is 0 or
     * negative.
     */
    private fun notifyConnSuccess(info: VpnInfoBean?) {
        if (info?.entity?.status != null && info.entity.status.code == ConnStatus.ConnStatusSuccess.code) {
            val location = info.location.name
            val sendQps = info.entity.statisticInfo.sendQps
            val recvQps = info.entity.statisticInfo.receiveQps
            var cTime = "00:00:00"
            val conTime = info.entity.connectTime
            if (conTime > 0L) {
                cTime = Logger2.formatTimeInterval(System.currentTimeMillis() - conTime)
            }
            if (isConnecting) {
                return
            }
            val modePath = info.mode.mode
            EventBus.getDefault().post(VpnConSuccessEvent(modePath, location, sendQps, recvQps, cTime))
        }
    }

    /**
     * The single path for VpnStatusEvent posts. It is suppressed during a connect attempt for the
     * reason given on isConnecting.
     */
    private fun notifyConnectVpn(
        isVpnConnected: Boolean,
        locationName: String,
        modePath: Int,
        sendQps: Double,
        recvQps: Double,
        connectedTime: String
    ) {
        if (isConnecting) {
            return
        }
        EventBus.getDefault().post(VpnStatusEvent(isVpnConnected, modePath,
            locationName, sendQps, recvQps, connectedTime))
    }

    /**
     * Seeds the cached location list only when it is empty, but always replaces the network copy.
     * It connects if the load came from a connect request and then resets the request type.
     * Pinging starts afterwards, and each ping callback writes the list back and refreshes the
     * view model. The finish event is sticky, so subscribers that register later still receive it.
     */
    fun onLoadLocationSuccess(currentLocations: List<VpnLocationBean>) {
        val vpnLocations = VpnLocationCacheManager.hasVpnLocations()
        if (!vpnLocations) {
            VpnLocationCacheManager.setVpnLocBeans(currentLocations, true)
        }

        VpnLocationCacheManager.setNetworkVpnLocBeans(currentLocations)

        if (location_current_request_type == LOCATION_REQUEST_TYPE_CONNECT) {
            Logger2.logInfo(TAG, "ConnectVpn by onLoadLocationSuccess LOCATION_REQUEST_TYPE_CONNECT")
            doConnectVpn()
        }
        location_current_request_type = LOCATION_REQUEST_TYPE_NORMAL

        // 此时更新ping值到视图中
        VpnLocationPingManager.execute(currentLocations, object : Callback<VpnLocationBean?> {
            override fun onCallback(result: VpnLocationBean?) {
                VpnLocationCacheManager.setVpnLocBeans(currentLocations)
                mVpnLocationViewModel.performPingResult()
            }
        })
        EventBus.getDefault().postSticky(VpnLocationLoadFinishEvent())
    }

    /**
     * The result callback for location fetches: a null or empty list is handled as a failure.
     */
    fun perfomVpnLocation(items: List<VpnLocationBean>?) {
        Logger2.logDebug(TAG)
        if (items != null && !items.isEmpty()) {
            onLoadLocationSuccess(items)
        } else {
            onLoadLocationFail()
        }
    }

    /**
     * Runs on the work handler. A missing manager, an exception (which leaves the result null) or
     * any non-success status all lead to onVpnModeChangeFail; only ConnStatusSuccess, compared by
     * identity, counts as success.
     */
    private fun realChangeMode() {
        if (mVpnManager == null) {
            onVpnModeChangeFail("mVpnManager is null")
            return
        }
        var currentVpnInfo: VpnInfoBean? = null
        try {
            currentVpnInfo = mVpnManager?.changeMode()
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] failed to change mode", e)
        }

        if (currentVpnInfo?.entity?.status === ConnStatus.ConnStatusSuccess) {
            onVpnModeChangeSuccess(currentVpnInfo)
            Logger2.logDebug(TAG)
            return
        }
        val currentMsg = currentVpnInfo?.entity?.status?.msg
        onVpnModeChangeFail(currentMsg)
        Logger2.logDebug(TAG)
    }

    /**
     * Synchronous: it reads the current status and passes it to disconnectVpn. A missing manager,
     * a null status or an exception all leave ret false and take the failure path. On success, the
     * elapsed milliseconds go to onDisconnectComplete for the disconnect metric.
     */
    fun realDisconnectVpn(): Boolean {
        Logger2.logInfo(TAG, "realDisconnectVpn")
        val startConnectTime = System.currentTimeMillis()
        var ret = false
        var info: VpnInfoBean? = null
        try {
            if (mVpnManager != null) {
                info = mVpnManager?.vpnStatus
            }
            if (info != null && mVpnManager != null) {
                ret = mVpnManager!!.disconnectVpn(info)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger2.logInfo(TAG, "realDisconnectVpn ret = $ret")
        if (ret) {
            onDisconnectComplete(info, System.currentTimeMillis() - startConnectTime)
        } else {
            onDisconnectFail("关闭VPN失败")
        }
        return ret
    }

    /**
     * Applies only to the "Auto" location. It round-trips the cached location list through Gson to
     * get new objects and hands that copy to the ping manager, so the two hold separate beans.
     * Serialization errors are logged and ignored.
     */
    private fun saveAutoPingResult(currentVpnInfo: VpnInfoBean?) {
        val locationName = currentVpnInfo?.location?.name
        if ("Auto" == locationName) {
            try {
                val clone = TopGoApplication.getGson()
                    .toJson(VpnLocationCacheManager.getVpnLocBeans())
                val type = object : TypeToken<MutableList<VpnLocationBean>>() {}.type
                val cacheClone = TopGoApplication.getGson()
                    .fromJson<List<VpnLocationBean>>(clone, type)
                VpnLocationPingManager.setVpnLocBeans(cacheClone)
            } catch (e: Exception) {
                Logger2.logError(TAG, "failed clone current ping result", e)
            }
        }
    }

    /**
     * One polling tick. A missing communicator or manager does nothing. A status that is missing,
     * has no statistics or is not ConnStatusSuccess (compared by identity) resets to the init
     * state, which may raise a failure if the VPN was connected before. Otherwise it marks the VPN
     * connected and posts live statistics.
     */
    private fun setVpnStatus() {
        try {
            val communicate = mVpnCommunicate
            if (communicate != null) {
                val manager = communicate.vpnManager
                if (manager != null) {
                    var info: VpnInfoBean? = null
                    try {
                        manager.isVpnOk
                        info = manager.vpnStatus
                    } catch (e: Exception) {
                        Logger2.logError(TAG, "[-] setVpnStatus failed to get vpn status", e)
                    }
                    if (info?.entity == null ||
                        info.entity.statisticInfo == null ||
                        info.entity.status !== ConnStatus.ConnStatusSuccess
                    ) {
                        setStatusInit(info)
                        return
                    }
                    isConnected = true
                    setVpnStatusConnected(info)
                }
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "failed to set vpn status", e)
        }
    }

    /**
     * Posts the connected status with live send and receive rates and the elapsed connection time.
     * A non-success or null status posts nothing.
     */
    private fun setVpnStatusConnected(vpnInfo: VpnInfoBean?) {
        if (vpnInfo?.entity?.status != null && vpnInfo.entity.status.code == ConnStatus.ConnStatusSuccess.code) {
            val location = vpnInfo.location.name
            val sendQps = vpnInfo.entity.statisticInfo.sendQps
            val recvQps = vpnInfo.entity.statisticInfo.receiveQps
            var cTime = "00:00:00"
            val conTime = vpnInfo.entity.connectTime
            if (conTime > 0L) {
                cTime = Logger2.formatTimeInterval(System.currentTimeMillis() - conTime)
            }
            val modePath = vpnInfo.mode.mode
            notifyConnectVpn(true, location, modePath, sendQps, recvQps, cTime)
        }
    }

    private fun setVpnStatusDisConnected() {
        setStatusInit(null)
    }

    /**
     * 等待至少3个节点ping完成或ping结束，最多等待2秒
     */
    private fun waitPingDot(info: VpnInfoBean?) {
        // Gives the ping run a moment to start before the first check.
        try {
            Thread.sleep(100L)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Polls every 10 ms until at least 3 pings have ended or the ping manager stops. idx adds
        // only the sleep time, giving at most 200 iterations for the 2000 ms limit.
        var idx = 0
        val waitTime = 2 * 1000
        val gap = 10
        while (idx < waitTime) {
            val pingNum = VpnLocationPingManager.getPingEndCount()
            Logger2.logDebug(TAG)
            if (pingNum >= 3 || !VpnLocationPingManager.isRunning()) break
            idx += gap
            try {
                Thread.sleep(gap.toLong())
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears any pending connect so that binding alone does not start a connection. It binds only
     * when VpnService.prepare returns null, which means the permission is already granted.
     */
    override fun bindService(activity: Activity) {
        isWantConnectVpn = false
        Logger2.logInfo(TAG, "bindService  isWantConnectVpn = $isWantConnectVpn")
        val intent = VpnService.prepare(activity)
        if (intent == null) {
            mVpnCommunicate?.bindVpnService()
        }
    }

    /**
     * The mode is changed on the work handler only when the service is bound and reports
     * ConnStatusSuccess. When the VPN is not up, VpnModeChangeEvent(true) is posted right away, so
     * the new mode simply applies to the next connect.
     */
    override fun changeVpnMode() {
        var vpnok = false
        try {
            val manager = mVpnCommunicate?.vpnManager
            if (manager != null) {
                val info = manager.vpnStatus
                vpnok = (info?.entity != null &&
                        info.entity.status.code == ConnStatus.ConnStatusSuccess.code)
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] failed to get vpn status", e)
        }

        if (vpnok && isVpnBind) {
            AppHandlers.workHandler.post { realChangeMode() }
        } else {
            EventBus.getDefault().post(VpnModeChangeEvent(true))
        }
    }

    /**
     * If the VPN is up and bound, it updates the current status with the preferred mode, location
     * and, for cloud nodes, export id, then switches node in a GlobalScope coroutine and passes
     * the result to the callback. If not, it reports true and posts a sticky location-change
     * event, since there is no live tunnel to switch.
     */
    override fun changeVpnNode(callback: Callback<Boolean>) {
        var info: VpnInfoBean? = null
        var vpnok = false
        try {
            val manager = mVpnCommunicate?.vpnManager
            if (manager != null) {
                info = manager.vpnStatus
                if (info?.entity != null) {
                    vpnok = info.entity.status.code == ConnStatus.ConnStatusSuccess.code
                }
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] failed to get vpn status", e)
        }

        if (vpnok && isVpnBind) {
            val fitMode = VpnUtils.getFitVpnMode(TopGoApplication.getInstance())
            val fitLocation = VpnUtils.getFitVpnLocation(TopGoApplication.getInstance(), fitMode)
            if (info != null) {
                info.setMode(fitMode)
                info.setLocation(fitLocation)
                if (fitLocation.isCloudNode) {
                    info.setExportId(VpnSelectedPreference.getExportId())
                }
            }
            GlobalScope.launch {
                val ret: Boolean = realChangeLocation(info)
                callback.onCallback(ret)
            }
        } else {
            callback.onCallback(true)
            EventBus.getDefault().postSticky(VpnLocationChangeEvent(true))
        }
    }

    /**
     * Marks a connect as pending and in progress before asking for permission. These flags are
     * what the permission result, the bind callback and the location load read later to decide
     * whether to connect.
     */
    override fun connectVpn(
        activity: Activity,
        callback: OnPermissionCallback
    ) {
        isWantConnectVpn = true
        isConnecting = true
        Logger2.logInfo(
            TAG,
            "connectVpn  isWantConnectVpn = " + isWantConnectVpn + " isConnecting = " + isConnecting
        )
        requestVpnPermission(activity, callback)
    }

    override fun destroy() {
        try {
            mVpnCommunicate?.unbindVpnService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun disconnectVpn() {
        isWantConnectVpn = false
        Logger2.logInfo(TAG, "disconnectVpn isWantConnectVpn = $isWantConnectVpn")
        GlobalScope.launch {
            realDisconnectVpn()
        }
    }

    /**
     * The callback is invoked from a GlobalScope coroutine, which uses the default dispatcher, so
     * it does not run on the main thread.
     */
    fun disconnectVpnWithCallBack(callback: Callback<Boolean>) {
        GlobalScope.launch {
            val ret: Boolean = realDisconnectVpn()
            callback.onCallback(ret)
        }
    }

    /**
     * Returns null until the service has bound and the manager is set.
     */
    @Throws(RemoteException::class)
    fun getCurrentStatus(): VpnInfoBean? = mVpnManager?.vpnStatus

    override fun isConnected(): Boolean = isConnected

    fun logout() {
        isWantConnectVpn = false
        disconnectVpn()
    }

    /**
     * VPN拉起的回调
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On RESULT_OK it starts WgaVpnService. If the manager's binder is alive and a connect is
        // pending, it connects now, or first loads locations with the CONNECT type. A dead or
        // missing binder falls through to bindVpnService, and the bind callback then finishes the
        // connect.
        Logger2.logInfo(TAG, "onActivityResult request = $requestCode")
        if (requestCode == VPN_ACTIVITY_CODE_VPNPERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                val i = Intent(TopGoApplication.getInstance(), WgaVpnService::class.java)
                TopGoApplication.getInstance().startService(i)
                mVpnManager?.asBinder()?.let {
                    if (!it.isBinderAlive) return@let
                    if (isWantConnectVpn) {
                        if (VpnLocationCacheManager.isHasVpnLocation()) {
                            Logger2.logInfo(TAG, "connectVpn by onActivityResult")
                            doConnectVpn()
                        } else {
                            location_current_request_type = LOCATION_REQUEST_TYPE_CONNECT
                            mVpnLocationViewModel.getServerLocations(::perfomVpnLocation)
                        }
                    }
                    return
                }
                mVpnCommunicate?.bindVpnService()
            } else {
                // On denial it tells the service to disconnect, shows a hint toast, clears both
                // flags and resets the displayed status.
                val manager = mVpnCommunicate?.vpnManager
                if (manager != null) {
                    // user denied the vpn permission, disconnect immediately
                    try {
                        manager.disconnectVpn(null)
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                val message = TopGoApplication.getInstance().getString(R.string.vpn_permission_allow_hint)
                showToast(message)
                Logger2.logInfo(
                    TAG,
                    " (wg0) [+] onActivityResult Failed : user not allow app to create vpn connection"
                )
                isConnecting = false
                isWantConnectVpn = false
                setStatusInit(null)
            }
        }
    }

    /**
     * Clears both flags before reporting. A null errorInfo, for example a failed location load,
     * posts an empty fail event and skips analytics. Otherwise it posts the fail event and, when
     * feature flags allow, stores a vpn_connection_status APM event on the IO dispatcher. The
     * dimension map is converted to a JSONObject by way of a Gson JSON string.
     */
    fun onConnectFail(errorInfo: VpnInfoBean?) {
        isConnecting = false
        isWantConnectVpn = false
        Logger2.logInfo(TAG, "onConnectFail isWantConnectVpn = $isWantConnectVpn isConnecting = $isConnecting")
        if (errorInfo == null) {
            EventBus.getDefault().post(VpnConnectFailEvent(null, null, null))
            vpnOperatorComplete()
            return
        }
        connectFailDialog(errorInfo)

        val dimension = generateVpnEventDimension(errorInfo)
        try {
            Logger2.logInfo(TAG, "onConnectFail failMsg = " + TopGoApplication.getGson().toJson(dimension))
        } catch (e: Exception) {
            // ignore
        }
        if (FeatureFlags.enabled) {
            val dimensionClone = TopGoApplication.getGson().toJson(dimension)
            val eventObject = JSONObject().apply {
                put("event_name", "vpn_connection_status")
                put("event_time", System.currentTimeMillis())
                put("dimension", JSONObject(dimensionClone))
            }
            GlobalScope.launch(Dispatchers.IO) {
                ApmEventCacheStore.instance.storeEvent(eventObject)
            }
        }
        vpnOperatorComplete()
    }

    /**
     * Clears the flags first so that notifyConnSuccess is not suppressed. Metrics use startTime as
     * the elapsed connect time passed by connectToVpn, node_duration as now minus the entity's
     * connectTime, and node_try_count as retries plus one, so 2 handshake retries record 3.
     */
    fun onConnectSuccess(vpnInfo: VpnInfoBean?, startTime: Long) {
        isConnecting = false
        isWantConnectVpn = false
        Logger2.logInfo(TAG, "onConnectSuccess isWantConnectVpn = $isWantConnectVpn isConnecting = $isConnecting")
        notifyConnSuccess(vpnInfo)
        if (vpnInfo != null) {
            val dimension = generateVpnEventDimension(vpnInfo)
            val metric = JSONObject().apply {
                put("total_duration", startTime)
                put("node_duration", System.currentTimeMillis() - vpnInfo.entity.connectTime)
                put("node_control_api_duration", vpnInfo.entity.apiDuration)
                put("node_data_api_duration", vpnInfo.entity.dataDuration)
                put("node_data_api_duration", vpnInfo.entity.dataDuration)
                put("node_try_count", vpnInfo.handshakeRetryDotCount + 1)
            }
            if (FeatureFlags.enabled) {
                val dimensionClone = TopGoApplication.getGson().toJson(dimension)
                val eventObject = JSONObject().apply {
                    put("event_name", "vpn_connection_status")
                    put("event_time", System.currentTimeMillis())
                    put("dimension", JSONObject(dimensionClone))
                    put("metric", metric)
                }
                GlobalScope.launch(Dispatchers.IO) {
                    ApmEventCacheStore.instance.storeEvent(eventObject)
                }
            }
        }
        saveAutoPingResult(vpnInfo)
        vpnOperatorComplete()
    }

    /**
     * Resets the displayed status, then records a vpn_disconnect_status event. Its dimension also
     * carries the current dot's API IP and name, and its metric is the disconnect duration.
     */
    fun onDisconnectComplete(vpnInfo: VpnInfoBean?, duration: Long) {
        setVpnStatusDisConnected()
        vpnOperatorComplete()
        if (vpnInfo != null) {
            val dimension = generateVpnEventDimension(vpnInfo)
            dimension["ip"] = vpnInfo.location.currentDot.apiIp
            dimension["name"] = vpnInfo.location.currentDot.name
            val metric = JSONObject().apply {
                put("duration", duration)
            }
            if (FeatureFlags.enabled) {
                val dimensionClone = TopGoApplication.getGson().toJson(dimension)
                val eventObject = JSONObject().apply {
                    put("event_name", "vpn_disconnect_status")
                    put("event_time", System.currentTimeMillis())
                    put("dimension", JSONObject(dimensionClone))
                    put("metric", metric)
                }
                GlobalScope.launch(Dispatchers.IO) {
                    ApmEventCacheStore.instance.storeEvent(eventObject)
                }
            }
        }
    }

    fun onDisconnectFail(msg: String?) {
        EventBus.getDefault().post(VpnDisconnectFailEvent())
        vpnOperatorComplete()
    }

    /**
     * Runs its check on the main thread: a failed load that was started for a connect shows a
     * toast and reports a connect failure. The request type is reset in both cases. The sticky
     * finish event is posted right away, without waiting for the queued block.
     */
    fun onLoadLocationFail() {
        MainHandler.handler.post {
            if (location_current_request_type == LOCATION_REQUEST_TYPE_CONNECT) {
                Logger2.showToast(
                    TopGoApplication.getInstance().getString(R.string.vpn_cant_find_vpn_locations),
                    Toast.LENGTH_LONG
                )
                onConnectFail(null)
                isConnecting = false
            }
            location_current_request_type = LOCATION_REQUEST_TYPE_NORMAL
        }
        EventBus.getDefault().postSticky(VpnLocationLoadFinishEvent())
    }

    /**
     * Treats a failed node switch as a disconnect for display purposes, then posts a sticky change
     * event with false.
     */
    fun onVpnLocationChangeFail(msg: String?) {
        setVpnStatusDisConnected()
        EventBus.getDefault().postSticky(VpnLocationChangeEvent(false))
    }

    fun onVpnLocationChangeSuccess(vpnInfo: VpnInfoBean?) {
        notifyConnSuccess(vpnInfo)
        EventBus.getDefault().postSticky(VpnLocationChangeEvent(true))
        saveAutoPingResult(vpnInfo)
    }

    /**
     * Resets the displayed status before reporting the failed mode change.
     */
    fun onVpnModeChangeFail(msg: String?) {
        setVpnStatusDisConnected()
        EventBus.getDefault().post(VpnModeChangeEvent(false))
    }

    fun onVpnModeChangeSuccess(vpnInfo: VpnInfoBean?) {
        notifyConnSuccess(vpnInfo)
        EventBus.getDefault().post(VpnModeChangeEvent(true))
    }

    /**
     * Receives the permission result when no system dialog is needed, with the same arguments that
     * onActivityResult would get.
     */
    interface OnPermissionCallback {
        fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * Only the "Auto" location is re-checked; any other location is returned unchanged. If a ping
     * run is already active, it waits for it instead of starting a second one. If the local IP
     * matches the IP recorded by the ping manager, the network is taken as unchanged and info is
     * returned. Otherwise it refreshes the network location list, reloading synchronously when
     * caching is off or the cache is empty. It then starts pinging, builds a fresh request and
     * waits up to about 2 seconds for early ping results.
     */
    suspend fun performDetecting(info: VpnInfoBean?): VpnInfoBean? {
        val location = info?.location
        val locationName = if (info != null && location != null) location.name else null
        if ("Auto" != locationName) {
            return info
        }
        //防止执行两次ping
        Logger2.logDebug(TAG)
        if (VpnLocationPingManager.isRunning()) {
            //等待打点结束，更新info信息
            waitPingDot(info)
            return info
        }
        val state = NetworkUtils.getIpAddress(true)
        if (state == VpnLocationPingManager.mInternalIp) {
            //网络未发生变化，无需切点
            return info
        }
        Logger2.logInfo(TAG, "requestNodeDetection by connectVpn ip change")
        if (VpnLocationPingManager.cacheEnable) {
            val currentNetworkLocations = VpnLocationCacheManager.getNetworkVpnLocBeans()
            if (currentNetworkLocations.isNullOrEmpty()) {
                val items = mVpnLocationViewModel.getServerLocationsSync()
                if (items != null) {
                    VpnLocationCacheManager.setNetworkVpnLocBeans(items)
                }
            }
        } else {
            val items = mVpnLocationViewModel.getServerLocationsSync()
            if (items != null) {
                VpnLocationCacheManager.setNetworkVpnLocBeans(items)
            }
        }
        VpnLocationPingManager.execute(
            VpnLocationCacheManager.getNetworkVpnLocBeans(),
            object : Callback<VpnLocationBean?> {
                override fun onCallback(data: VpnLocationBean?) {
                    VpnLocationCacheManager.setVpnLocBeans(VpnLocationCacheManager.getNetworkVpnLocBeans())
                    mVpnLocationViewModel.performPingResult()
                }
            })
        //先更新info信息，防止ping未返回打点无法更新
        val newInfo = buildVpnInfoBean()
        // 等待更新完成
        waitPingDot(newInfo)
        return newInfo
    }

    /**
     * Resets handshake retry and per-dot try counts so the new node starts from zero, runs
     * auto-node detection and asks the manager to change location. Exceptions leave the result
     * null. Success is only ConnStatusSuccess compared by identity, and the same boolean is both
     * reported by event and returned.
     */
    suspend fun realChangeLocation(info: VpnInfoBean?): Boolean {
        if (mVpnManager == null) {
            onVpnLocationChangeFail("mVpnManager is null")
            return false
        }
        Logger2.logInfo(TAG, "realChangeLocation")
        var ok = false
        var currentVpnInfo: VpnInfoBean? = null
        try {
            info?.resetHandshakeRetryDotCount()
            resetLocationsTryCount(info?.location)
            var newInfo = this.performDetecting(info)
            mVpnManager?.let {
                currentVpnInfo = it.changeLocation(newInfo)
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] failed to change mode", e)
        }
        ok = currentVpnInfo?.entity?.status === ConnStatus.ConnStatusSuccess
        if (ok) {
            onVpnLocationChangeSuccess(currentVpnInfo)
            Logger2.logInfo(TAG, "[+] succeed to vpnLocationChange ================ ")
        } else {
            val currentMsg = currentVpnInfo?.entity?.status?.msg
            onVpnLocationChangeFail(currentMsg)
            Logger2.logInfo(TAG, "[-] failed to vpnLocationChange ================ ")
        }
        return ok
    }

    fun refreshVpnLocation() {
        mVpnLocationViewModel.getServerLocations(::perfomVpnLocation)
    }

    /**
     * With caching enabled and a non-empty network list, it only re-pings the cached list.
     * Otherwise it fetches locations again with the NORMAL type, so the result does not start a
     * connect.
     */
    fun requestNodeDetection() {
        Logger2.logInfo(TAG, "try requestNodeDetection")
        if (VpnLocationPingManager.cacheEnable) {
            val currentNetworkLocations = VpnLocationCacheManager.getNetworkVpnLocBeans()
            if (!currentNetworkLocations.isNullOrEmpty()) {
                VpnLocationPingManager.execute(VpnLocationCacheManager.getNetworkVpnLocBeans(), object : Callback<VpnLocationBean?> {
                    override fun onCallback(data: VpnLocationBean?) {
                        VpnLocationCacheManager.setVpnLocBeans(VpnLocationCacheManager.getNetworkVpnLocBeans())
                        mVpnLocationViewModel.performPingResult()
                    }
                })
                return
            }
        }

        location_current_request_type = LOCATION_REQUEST_TYPE_NORMAL
        mVpnLocationViewModel.getServerLocations(::perfomVpnLocation)
    }

    override fun requestVpnLocation() {
        requestNodeDetection()
    }

    /**
     * If VpnService.prepare returns an intent, it launches the system consent screen with
     * VPN_ACTIVITY_CODE_VPNPERMISSION, and the answer arrives through the activity's result. A
     * null intent means permission is already held, so the callback is invoked at once as if
     * RESULT_OK had been returned.
     */
    override fun requestVpnPermission(
        activity: Activity,
        callback: OnPermissionCallback
    ) {
        val intent = VpnService.prepare(activity)
        if (intent != null) {
            Logger2.logDebug(TAG)
            activity.startActivityForResult(
                intent, VPN_ACTIVITY_CODE_VPNPERMISSION
            )
        } else {
            Logger2.logDebug(TAG)
            callback.onActivityResultCallback(
                VPN_ACTIVITY_CODE_VPNPERMISSION,
                Activity.RESULT_OK,
                null
            )
        }
    }

    /**
     * Posts the toast to the main handler so it can be called from any thread.
     */
    fun showToast(msg: String) {
        try {
            MainHandler.handler.post {
                Toast.makeText(TopGoApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] failed to saveNode otp", e)
        }
    }

    /**
     * The runnable reposts itself every 1000 ms on mHandler, so each call starts another loop.
     * This happens only when status polling was enabled at construction.
     */
    override fun startStatusQuery() {
        if (!isUpdateVpnStatus) {
            return
        }
        mHandler.post(object : Runnable {
            override fun run() {
                setVpnStatus()
                mHandler.postDelayed(this, 1000)
            }
        })
    }

    override fun stopStatusQuery() {
        if (!isUpdateVpnStatus) {
            return
        }
        // Removes every callback and message queued on mHandler, which stops all polling loops
        // started on it.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Always posts a disconnected status that shows the saved mode and node with zero rates. Only
     * a change from connected to not connected then raises a fail event. A null info, or any
     * status other than user break or init, counts as unexpected; those two statuses are excluded
     * because they have already been reported as disconnected.
     */
    private fun setStatusInit(info: VpnInfoBean?) {
        val modePath = VpnSelectedPreference.getVpnMode().mode
        val location = VpnSelectedPreference.getVpnNode()
        notifyConnectVpn(false, location, modePath, 0.0, 0.0, "00:00:00")
        if (isConnected) {
            isConnected = false
            // UserBreakConn && ConnStatus.ConnStatusInit already notify false
            if (info == null ||
                info.entity.status !== ConnStatus.ConnStatusUserBreak &&
                info.entity.status !== ConnStatus.ConnStatusInit
            ) {
                connectFailDialog(info)
            }
        }
    }

    private fun vpnOperatorComplete() {}

    /**
     * Precondition: the service has been bound. Without a manager it clears the pending flags and
     * returns silently. When no info is given, it reads the current status and resets retry
     * counts; failures there are ignored.
     */
    suspend fun connectToVpn(info: VpnInfoBean?) {
        if (mVpnManager == null) {
            isWantConnectVpn = false
            isConnecting = false
            return
        }
        var vpnInfo = info
        if (info == null) {
            try {
                vpnInfo = mVpnManager?.vpnStatus
            } catch (e: Exception) {
                vpnInfo = null
            }
            try {
                vpnInfo?.resetHandshakeRetryDotCount()
                resetLocationsTryCount(vpnInfo?.location)
            } catch (e: Exception) {
                // ignore
            }
        }

        // Checks the network before touching the binder. The status is set to NetworkNotAvailable
        // so that connectFailDialog always reports it as it is.
        if (!NetworkStateUtils.isNetworkAvailable(CacheManager.getInstance().application)) {
            Logger2.logInfo(TAG, "[+] no network")
            if (vpnInfo?.entity != null) {
                vpnInfo.entity.status = ConnStatus.NetworkNotAvailable
            }
            onConnectFail(vpnInfo)
            return
        }
        // A dead binder triggers a rebind and returns with isWantConnectVpn still set, so the bind
        // callback makes the connect attempt again.
        val binder = mVpnManager?.asBinder()
        if (mVpnManager == null || binder == null || !binder.isBinderAlive) {
            mVpnCommunicate?.bindVpnService()
            Logger2.logInfo(TAG, "mVpnManager isBinderAlive = false")
            return
        }
        var ret: VpnInfoBean? = null
        val startConnectTime = System.currentTimeMillis()
        var err: Exception? = null
        try {
            vpnInfo = performDetecting(vpnInfo)
            Logger2.logInfo(TAG, "connectVpn by VpnOperatorImplKt")
            ret = mVpnManager?.connectVpn(vpnInfo)
        } catch (e: Exception) {
            err = e
        }

        if (err != null) {
            Logger2.logError(TAG, "[-] connect vpn failed", err)
        }

        // A null result, from an exception or a missing manager, is reported as VpnUnderService. A
        // non-success status is reported as it is, and success passes the elapsed milliseconds to
        // onConnectSuccess.
        if (ret == null) {
            val errInfo = VpnInfoBean().apply {
                entity.status = ConnStatus.VpnUnderService
            }
            onConnectFail(errInfo)
        } else if (ret.entity.status !== ConnStatus.ConnStatusSuccess) {
            onConnectFail(ret)
        } else {
            onConnectSuccess(ret, System.currentTimeMillis() - startConnectTime)
        }
    }

    companion object {
        const val VPN_ACTIVITY_CODE_VPNPERMISSION = 0x100
        const val LOCATION_REQUEST_TYPE_NORMAL = 0x100
        const val LOCATION_REQUEST_TYPE_CONNECT = 0x101

        private val TAG = VpnOperatorImplKt::class.java.simpleName
        @Volatile
        private var instance: VpnOperatorImplKt? = null

        /**
         * Double-checked locking on a volatile field. The arguments matter only on the first call;
         * later calls return the existing instance and ignore them.
         */
        fun getInstance(src: Boolean, status: Boolean): VpnOperatorImplKt {
            return instance ?: synchronized(this) {
                instance ?: VpnOperatorImplKt(src, status).also { instance = it }
            }
        }

        /**
         * Sets tryCount to 0 on every dot of the location; a null location is a no-op.
         */
        fun resetLocationsTryCount(input: VpnLocationBean?) {
            if (input != null) {
                for (dot in input.vpnDotBeans) {
                    dot.tryCount = 0
                }
            }
        }
    }

    /**
     * Properties are initialized in declaration order, so mVpnCommunicateCallback is already set
     * when it is passed to VpnCommunicate here.
     */
    init {
        location_current_request_type = LOCATION_REQUEST_TYPE_NORMAL
        mVpnCommunicate = VpnCommunicate(TopGoApplication.getInstance(), mVpnCommunicateCallback)
    }
}
