/*
 * Runs activation-related network requests and publishes their outcomes through LiveData for the
 * UI to observe. getCorpInfo uses a coroutine that fetches on the IO dispatcher and sets
 * activateHostSuccess or reports an error. match and getUserPrivacy_2 instead go through
 * RxHelper.subscribe with a ResultCallback bound to this view model, feeding pingResult and
 * userPrivacy. Loading state is driven by showLoading/dismissLoading in the coroutine path and by
 * isShowLoading in match.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.bean.ActivateInfoBean
import com.bytedance.topgo.bean.UserPrivacyBean
import com.bytedance.topgo.network.error.ActionError
import com.mi.oa.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.ConfigHolder
import unnamed.ApiService
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.ResultCallback
import unnamed.RxHelper
import unnamed.ServiceLocator
import androidx.lifecycle.MutableLiveData

class ActivateViewModel(application: Application) : RequestViewModel(application) {
    internal val TAG = "ActivateViewModel"

    /**
     * Built on first access, so ServiceLocator is only consulted once getCorpInfo runs.
     */
    val api: ApiService by lazy {
        ServiceLocator.getInstance().create(ApiService::class.java)
    }

    /**
     * Its service backs match and getUserPrivacy_2, separately from api.
     */
    var mRespository: ConfigHolder = ConfigHolder.InstanceHolder.INSTANCE

    /**
     * Only receives a bean whose domain is non-empty.
     */
    var pingResult = MutableLiveData<ActivateInfoBean>()

    var userPrivacy = MutableLiveData<String>()

    var activateHostSuccess = MutableLiveData<Boolean>()

    fun getCorpInfo(url: String) {
        showLoading()
        viewModelScope.launch {
            try {
                // Only the fetch runs on IO; the rest resumes on viewModelScope's main dispatcher,
                // where setValue is allowed.
                val response = withContext(Dispatchers.IO) {
                    api.fetchData(url)
                }
                Logger2.logDebug(TAG, response.toString())
                when (response.code) {
                    // Codes 0 and 101 both count as success; any other code, say 5, is wrapped in
                    // an ActionError with the server's message and action.
                    0, 101 -> activateHostSuccess.setValue(true)
                    else -> {
                        handleNetworkError(
                            ActionError(response.code, response.message, response.action),
                            null,
                            true
                        )
                    }
                }
            } catch (e: Throwable) {
                Logger2.logError(TAG, "launch request error", e)
                handleNetworkError(e, null, true)
            } finally {
                // Runs on success, server error and thrown failure alike, so the loading indicator
                // never stays up.
                dismissLoading()
            }
        }
    }

    fun match(code: String?, isLoading: Boolean, isTip: Boolean) {
        val jsonObject = JSONObject()
        try {
            // With org.json, a null code removes the key, so the body is sent as an empty object.
            jsonObject.put("code", code)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Set before subscribing; every callback branch below resets it to false.
        isShowLoading.value = isLoading
        val create = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()
        )
        RxHelper.subscribe(mRespository.service.activate(create), object : ResultCallback(this@ActivateViewModel) {
            override fun loadFail(e: Throwable) {
                isShowLoading.value = false
                // With isTip false the failure is swallowed without any user-facing error.
                if (isTip)
                    handleNetworkError(e);
            }

            override fun loadSuccess(o: Any?) {
                val bean = o as ActivateInfoBean?
                if (bean == null || TextUtils.isEmpty(bean.domain)) {
                    if (isTip) {
                        Logger2.showToast(R.string.activate_failed)
                    }
                    isShowLoading.value = false
                } else {
                    isShowLoading.value = false
                    pingResult.value = bean
                }
            }
        })

    }

    fun getUserPrivacy_2() {
        // only the "xiaomi" channel asks for the "nova" privacy text; this build's channel is "nova"
        val subName = when ("nova") {
            "xiaomi" -> "nova"
            else -> ""
        }
        RxHelper.subscribe(mRespository.service.getPrivacy(subName), object : ResultCallback(this@ActivateViewModel) {
            override fun loadSuccess(o: Any?) {
                val bean = o as UserPrivacyBean?
                if (bean == null || TextUtils.isEmpty(bean.getContent()) || !bean.enable) {
                    return
                }
                userPrivacy.setValue(bean.getContent())
            }

            override fun loadFail(e: Throwable) {
                userPrivacy.setValue("")
                handleNetworkError(e)
            }
        })
    }
}
