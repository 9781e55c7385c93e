/*
 * Sends guest Wi-Fi requests through a lazily created WifiApiService and publishes each result
 * into a matching LiveData field through the inherited launch and launchT helpers. The flow runs
 * from token checks to guest access, with certificate and record queries alongside: verifyToken
 * stores the token and fills tokenVerifyResult, and authToken later reads that result's accountId
 * as a fallback. For that fallback to have a value, verifyToken must finish before authToken is
 * called.
 */
package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.TopGoApplication
import android.app.Application
import android.text.TextUtils

import com.bytedance.topgo.bean.CertAppliedBean
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.bean.GuestWifiRecordListBean
import com.bytedance.topgo.bean.WifiScanResultBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.network.BaseResponse

import org.json.JSONObject

import unnamed.Logger2
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ResponseData
import unnamed.ServiceLocator
import unnamed.WifiApiService

class GuestWifiViewModel(application: Application) : RequestViewModel(application) {

    private val logTag = "GuestWifiViewModel"

    var token: String? = null
    var tokenVerifyResult = MutableLiveData<WifiScanResultBean>()
    var wifiSetting = MutableLiveData<WifiSettingBean>()
    var authResponse = MutableLiveData<BaseResponse<Any>>()
    var hasAppliedCert = MutableLiveData<CertAppliedBean>()
    var mApplyResult=MutableLiveData<GuestWifiRecordBean>()
    var mRecords=MutableLiveData<GuestWifiRecordListBean>()

    //访客wifi选择的账号
    var selectedGuestAccount: WifiScanResultBean.WifiAccount? = null
    var isGuestCardShowAll: Boolean = false

    /**
     * The service is created on first use of api, not when the ViewModel is built.
     */
    private val api by lazy {
        ServiceLocator.getInstance().create(WifiApiService::class.java)
    }

    fun verifyToken(token: String?) {
        // A null token leaves both the stored token and tokenVerifyResult unchanged.
        if (token == null) {
            return
        }
        this.token = token

        launch(
            { api.verifyGuestToken(token) }, tokenVerifyResult, isShowToast = true,
            withLoading = true
        )
    }

    fun getGuestSetting() {
        launch({ api.getWifiSetting() }, wifiSetting)
    }

    /**
     * A call with no arguments resolves to the parameterless overload above, because Kotlin
     * prefers the function that needs no default values.
     */
    fun getGuestSetting(onError: ((Throwable) -> Unit)? = null) {
        launch({ api.getWifiSetting() }, wifiSetting, errorCallBack = onError)
    }

    fun authToken(token: String?, account: WifiScanResultBean.WifiAccount? = null) {
        TopGoApplication.getGson().toJson(account)
        Logger2.logDebug(logTag)
        if (token == null) {
            return
        }
        val param = ResponseData()
        param.putString("token", token)
        if (account != null) {
            param.putNumber("account_id", account.id)
            param.putString("mobile", account.mobile)

            val reason = account.reason
            // When the chosen account has no reason, account_id is put again from the verified
            // token result rather than from the account.
            if (reason != null) {
                param.putNumber("reason", reason.toInt())
            } else {
                param.putNumber("account_id", tokenVerifyResult.value?.accountId)
            }

        } else {
            // Without an account, account_id comes only from tokenVerifyResult, so it is null if
            // verification has not completed.
            param.putNumber("account_id", tokenVerifyResult.value?.accountId)
        }
        launchT({ api.ensureGuestToken(createJsonRequestBody(param.toString())) }, authResponse)
    }

    fun fetchHasAppliedCert() {
        launch({ api.hasAppliedCert() }, hasAppliedCert)
    }
    fun applyGuestWifi(vistorPhone:String?,time:Long?,
                       reason: Int?, type: Int, explicitTime:Boolean?=null){
        val params =JSONObject()
        // The mobile number is sent only when it is neither null nor empty; other optional fields
        // are skipped only when null.
        if (!TextUtils.isEmpty(vistorPhone)) params.put("mobile", vistorPhone)
        reason?.let { params.put("reason", it) }
        time?.let { params.put("time", it) }
        explicitTime?.let {
            params.put("explicit_time", it)
        }
        params.put("type",type)

        launch({api.applyGuestWifi(createJsonRequestBody(params.toString()))},mApplyResult, null, true)
    }
    /**
     * Limit and offset are passed straight to the API for paging, with no range checks.
     */
    fun getRcords(limit:Int,offset:Int){
        launch({api.getGuestWifiRecords(limit,offset)},mRecords)
    }
}
