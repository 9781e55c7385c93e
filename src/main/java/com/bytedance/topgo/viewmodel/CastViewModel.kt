/*
 * Drives the cast-screen network calls and turns their outcomes into LiveData updates or toasts.
 * The config and room-list fetches go through the inherited launch helper. Binding instead uses
 * launchByCustomToast, which runs the request on the IO dispatcher and back on the main thread
 * publishes the payload when the response code is 0. Any other outcome is routed through
 * handleNetworkErrorForCustomToast, which picks a titled toast, an alert or a logout signal, and
 * is then passed to the caller's error callback.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.bean.CastConfigBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.ConferenceRoomBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.network.error.ActionError
import com.mi.oa.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.UnknownHostException
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException
import unnamed.CastScreenApi
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.ServiceLocator

class CastViewModel(application: Application) : RequestViewModel(application) {
    val TAG = "CastViewModel"
    /**
     * Built lazily through ServiceLocator, so the client is only created when the first request
     * block touches it.
     */
    val api: CastScreenApi by lazy {
        ServiceLocator.getInstance().create(CastScreenApi::class.java)
    }
    val castRoomBean = MutableLiveData<ConferenceRoomBean>()
    val castBindResultBean = MutableLiveData<CommonStringResultBean>()
    val castConfigBean = MutableLiveData<CastConfigBean>()
    val reportResult = MutableLiveData<CommonStringResultBean>()
    /**
     * Sends the device identity for a room as a JSON body and publishes the result to
     * castBindResultBean; failures show a toast titled with the activation-failed string.
     */
    fun bindToRoom(
        roomId: String,
        deviceSn: String,
        deviceMac: String,
        deviceName: String,
        errorCallback: ((Throwable) -> Unit)? = null
    ) {
        val result = JSONObject()
        result.put("room_id", roomId)
        result.put("device_sn", deviceSn)
        result.put("device_mac", deviceMac)
        result.put("device_name", deviceName)
        // The logged JSON holds the same four fields that are sent.
        Logger2.logInfo(TAG,"bindToRoom = ${result}")
        val requestBody: RequestBody = createJsonRequestBody(result.toString())
        // showLoading keeps its default of false, so no loading indicator is shown, though
        // dismissLoading still runs when the request ends.
        launchByCustomToast(
            {
                api.bindCastScreen(requestBody)
            },
            castBindResultBean,
            errorCallback,
            toastTitle = getResourceString(R.string.cast_activate_failed_title),
        )
    }

    fun getCastConfig(show: Boolean = false, blockLaunch: Boolean = false, errorCallBack: ((Throwable) -> Unit)? = null) {
        // blockLaunch and show are passed positionally and must stay in the order launch declares
        // them.
        launch(
            {
                api.getCastSetting()
            },
            castConfigBean,errorCallBack,blockLaunch,show
        )
    }
    fun getCastRoomsList(errorCallBack: ((Throwable) -> Unit)? = null) {
        // Both flags are fixed to true for the room list, unlike getCastConfig, where the caller
        // chooses them.
        launch(
            {
                api.getConferenceRoom()
            },
            castRoomBean,errorCallBack,true,true
        )
    }

    /**
     * Maps an error to a user message under the given title; it only displays, and the caller
     * invokes any error callback itself.
     */
    fun handleNetworkErrorForCustomToast(e: Throwable?, toastTitle: String) {
        Logger2.logError(TAG,"handleNetworkErrorForCustomToast ", e)
        // The error is logged before this check, so a null error is still recorded but produces no
        // message.
        if (e == null) {
            return
        }
        when (e) {
            is ActionError -> {
                // An ActionError with an empty action, or an unrecognised one, falls back to a
                // toast with its errorMessage.
                if (!TextUtils.isEmpty(e.action)) {
                    when (e.action) {
                        "logout" -> logout.setValue(Pair(e.errorMessage, e.logoutReason)) //登出
                        "alert" -> alertMsg.postValue(e.errorMessage) //弹窗
                        "toast" -> Logger2.showToast(toastTitle,e.errorMessage)//toast
                        else -> Logger2.showToast(toastTitle,e.errorMessage)
                    }
                } else {
                    Logger2.showToast(toastTitle,e.errorMessage)
                }
            }
            is HttpException -> { //展示的是 code + 21020000,如:503-》21020503
                // The status code is offset into the displayed error number, e.g. 503 + 21020000 =
                // 21020503.
                Logger2.showToast(toastTitle,getResourceString(R.string.network_err, (e.code() + 21020000).toString()))
            }
            is java.net.SocketTimeoutException -> {
                Logger2.showToast(toastTitle,  getResourceString(R.string.http_error_timeout, 21021001))
            }
            is javax.net.ssl.SSLHandshakeException -> {
                // Only a handshake failure caused by a certificate problem gets the certificate
                // message; any other handshake failure gets the generic load-failure text.
                if (e.cause is java.security.cert.CertificateException) {
                    Logger2.showToast(toastTitle,getResourceString(R.string.http_error_cert, 21021202))
                } else {
                    Logger2.showToast(toastTitle,getResourceString(R.string.webview_load_fail))
                }
            }
            is UnknownHostException -> {
                Logger2.showToast(toastTitle,  getResourceString(R.string.http_error_dns, 21021003))
            }
            else -> {
                //其他错误统一提示
                Logger2.showToast(toastTitle,getResourceString(R.string.webview_load_fail))
            }
        }
    }

    /**
     * Variant of the request launcher that titles every error toast with toastTitle.
     */
    fun <T> launchByCustomToast(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        liveData: MutableLiveData<T>,
        errorCallBack: ((Throwable) -> Unit)? = null,
        showLoading: Boolean = false,
        toastTitle: String,
        printResp: Boolean = false,
    ) {
        if (showLoading) {
            showLoading()
        }
        // viewModelScope dispatches on the main thread, so the LiveData assignment and the toasts
        // run there while block runs on IO.
        this.viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { block() }
                if (printResp) {
                    Logger2.logInfo(TAG,result.toString())
                } else {
                    result.toString()
                    Logger2.logDebug(TAG)
                }
                // Only code 0 counts as success; the payload is then set, even if data is null.
                if (result.code == 0) {
                    liveData.value = result.data
                } else {
                    // A non-zero code becomes an ActionError, so it shares the toast, alert or
                    // logout handling used for thrown ActionErrors.
                    handleNetworkErrorForCustomToast(
                        ActionError(
                            result.code, result.message, result.action
                        ), toastTitle
                    )
                    // The callback receives a separate ActionError with the same code, message and
                    // action as the one shown.
                    errorCallBack?.invoke(
                        ActionError(
                            result.code, result.message, result.action
                        )
                    )
                }
            } catch (e: Throwable) {
                // Rethrowing cancellation lets the coroutine stop when the ViewModel is cleared,
                // instead of reporting it as a network error.
                if (e is CancellationException) throw e
                Logger2.logError(TAG, "launch request error", e)
                handleNetworkErrorForCustomToast(e, toastTitle)
                errorCallBack?.invoke(e)
            } finally {
                // Runs on success, failure and cancellation alike, even when showLoading was
                // false.
                dismissLoading()
            }
        }
    }
}
