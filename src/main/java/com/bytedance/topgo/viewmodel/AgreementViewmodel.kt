/*
 * Fetches the full agreement list and the already-signed agreements through the config API, and
 * signs agreements through the VPN API. Each result goes to its own LiveData through the inherited
 * launch helper. Both signing paths send the agreed keys as a JSON body of the form
 * {"keys":[...]}. signWithCallback takes its keys from an agreement bean held in the shared cache
 * and reports through a callback on the main thread instead of LiveData.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.CommonStringResultBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import unnamed.ServiceLocator
import unnamed.Callback
import unnamed.CacheManager
import unnamed.ConfigApi
import androidx.lifecycle.MutableLiveData
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.VpnApi

/**
 * 协议 VM
 * */
class AgreementViewmodel(application: Application): RequestViewModel(application) {

    val TAG = "AgreementViewmodel"

    /**
     * Both API proxies are created from the service locator only on first use, so nothing is built
     * until a request method runs.
     */
    val api by lazy { ServiceLocator.getInstance().create(ConfigApi::class.java) }
    val homeApi by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }

    val agreementInfo = MutableLiveData<AgreementBean>()

    val signAgreementInfo = MutableLiveData<AgreementBean>()

    val signAgreementResult = MutableLiveData<CommonStringResultBean>()

    var mCurrentAgreementBean: AgreementBean? = null

    /**
     * isVolc is passed straight to the config API. The result lands in agreementInfo, and failures
     * go to onError when one is given.
     */
    fun getAgreement(isVolc: Boolean = false, onError: ((Throwable) -> Unit)?=null) {
        launch({ api.fetchAgreement(isVolc) }, agreementInfo, onError)
    }

    fun getSignAgreementList(onError: ((Throwable) -> Unit)? = null){
        launch({ api.fetchSignedAgreements() }, signAgreementInfo, onError)
    }

    fun signAgreement(keys: IntArray, showLoading: Boolean) {
        // For keys 1 and 3 the body is {"keys":[1,3]}. An empty array still sends {"keys":[]}.
        val requestBody = JSONObject().apply {
            put("keys", JSONArray().apply {
                keys.forEach {
                    put(it)
                }
            })
        }.toString().createJsonRequestBody()
        // The response goes to signAgreementResult, with loading shown only when showLoading is
        // true.
        launch({ homeApi.signAgreement(requestBody) }, signAgreementResult, withLoading = showLoading)
    }

    fun signWithCallback(callback: Callback<Boolean>) {
        // Only an AgreementBean stored under "agreement_info" is signed. Any other value,
        // including a missing entry, reports false at once without a request.
        val agreementBean = CacheManager.getInstance().attributes["agreement_info"]
        if (agreementBean is AgreementBean) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val keys = agreementBean.getAllAgreedProtocolKeys()
                    val requestBody = JSONObject().apply {
                        put("keys", JSONArray().apply {
                            // A null key list still sends the request, with an empty keys array.
                            keys?.forEach { put(it) }
                        })
                    }.toString().createJsonRequestBody()
                    val result = withContext(Dispatchers.IO){
                        homeApi.signAgreement(requestBody)
                    }
                    Logger2.logInfo(TAG, "signAgreement result $result")
                } catch (e: Throwable) {
                    // Failures are only logged and do not change the callback result.
                    Logger2.logError(TAG, "sign agreement error", e)
                }
                // This runs after both success and a caught failure, so true means a signing
                // attempt was made, not that it succeeded.
                withContext(Dispatchers.Main) {
                    callback.onCallback(true)
                }
            }
        } else {
            callback.onCallback(false)
        }
    }
}
