package com.bytedance.topgo.viewmodel

import android.app.Application
import android.os.Build
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.vpn.ConnStatus
import com.bytedance.topgo.base.vpn.VpnManagerImpl
import com.bytedance.topgo.base.vpn.VpnReportOperator
import com.bytedance.topgo.bean.UploadLogResultBean
import com.bytedance.topgo.bean.VpnReportBean
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import org.json.JSONObject
import unnamed.AppConfig
import unnamed.LogCollectManager
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.reportLogCollectResultCoroutine
import kotlin.jvm.internal.Ref
import androidx.lifecycle.MutableLiveData

/**
 * The main screen's reports: the device (POST /api/device/report, at start and when the push token
 * arrives), disconnects owed from an earlier run, and the admin's log collection (upload, then
 * /api/emgr/log_collection/status).
 */
class DeviceInfoReportViewModel(application: Application) : RequestViewModel(application) {
    companion object {
        private const val TAG = "DeviceInfoReportViewModel"
    }

    val uploadLogResult = MutableLiveData<UploadLogResultBean>()

    /** isLogin: the screen was opened right after a login. */
    fun reportDeviceInfo(isLogin: Boolean) {
        report(deviceJson().put("is_login", isLogin))
    }

    /** A null token is sent as no token. */
    fun reportDeviceToken(token: String?) {
        report(deviceJson().put("push_token", token))
    }

    private fun deviceJson(): JSONObject {
        val context = TopGoApplication.getInstance()
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        return JSONObject()
            .put("device_id", AppConfig.getDeviceId(context))
            .put("device_name", Build.MODEL)
            .put("os", "android")
            .put("os_version", Build.VERSION.RELEASE)
            .put("app_version", version)
    }

    private fun report(json: JSONObject) {
        val body = createJsonRequestBody(json.toString())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                LogCollectManager.apiService.reportDevice(body)
            } catch (e: Throwable) {
                Logger2.logError(TAG, "reportDevice failed", e)
            }
        }
    }

    /**
     * A connection's disconnect is owed from the moment it connects (the "vpn_disconnect_tats"
     * store, keyed by the report as JSON, with or without its type in front). With the tunnel down
     * now, each owed one is sent; a send that fails is stored again by VpnReportOperator.
     */
    fun checkReportVpnDisconnect() {
        val status = VpnManagerImpl.gVpnManager?.getVpnStatus()
        if (status?.entity?.status == ConnStatus.ConnStatusSuccess) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val store = MMKV.mmkvWithID("vpn_disconnect_tats")
            val operator = VpnReportOperator()
            store.allKeys()?.forEach { key ->
                store.removeValueForKey(key)
                val json = if (key.startsWith("{")) key else key.substringAfter(':')
                val bean = try {
                    TopGoApplication.getGson().fromJson(json, VpnReportBean::class.java)
                } catch (e: Exception) {
                    Logger2.logError(TAG, "bad disconnect report $key", e)
                    null
                }
                if (bean != null) {
                    operator.reportDisconnectVpn(bean)
                }
            }
        }
    }

    /** Zips and uploads the logs to the task's URL; the outcome goes to uploadLogResult. */
    fun uploadLog(url: String, taskId: String) {
        viewModelScope.launch {
            uploadLogResult.value = LogCollectManager.uploadLog(url, taskId)
        }
    }

    fun reportLogCollectResult(result: UploadLogResultBean) {
        val requestBody = Ref.ObjectRef<RequestBody?>()
        requestBody.element = LogCollectManager.resultBody(result)
        viewModelScope.launch(Dispatchers.IO) {
            reportLogCollectResultCoroutine(requestBody)
        }
    }
}
