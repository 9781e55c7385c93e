/*
 * Issues CAS ticket, user info, OTP and current-IP requests and exposes each result through its
 * own LiveData for observers, with failures going to an optional per-call callback. Most methods
 * hand a suspending API call and a target LiveData to the inherited launch helper. The ticket
 * calls go through the CasNetworkConfig service, while miHomeApi and homeApi come from
 * ServiceLocator. getMiUserInfo instead chains two calls itself: it fetches a service ticket,
 * stores its nonce as a cookie, then uses the ticket to load user info.
 */
package com.bytedance.topgo.xiaomi.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.xiaomi.bean.MiCasCallbackBean
import com.bytedance.topgo.xiaomi.bean.MiSTBean
import com.bytedance.topgo.xiaomi.bean.MiTgcBean
import com.bytedance.topgo.xiaomi.bean.MiUserInfoBean
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.HttpUrl
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.CasNetworkConfig
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator
import unnamed.VpnApi
import unnamed.XiaomiApi

class MiCasViewModel(application: Application) :
    RequestViewModel(application) {
    /**
     * Lazy, so each service is created on the first request that uses it rather than when the
     * ViewModel is built.
     */
    val api by lazy {
        CasNetworkConfig.getService(XiaomiApi::class.java)
    }

    val miHomeApi by lazy {
        ServiceLocator.getInstance().create(XiaomiApi::class.java)
    }

    val homeApi by lazy {
        ServiceLocator.getInstance().create(VpnApi::class.java)
    }

    /**
     * Encoded once at construction from the active URL at that moment, so a later change of active
     * URL is not reflected; only refreshTgc and generateSubTgc send it.
     */
    private var serviceUrl = URLEncoder.encode(AppConfig.getActiveUrl() + "/multiple-pages/partner-loading.html")

    val tgcRefreshResult = MutableLiveData<MiTgcBean>()
    val tgcGenerateResult = MutableLiveData<MiTgcBean>()
    var miCasCallBack = MutableLiveData<MiCasCallbackBean>()
    var otpInfo = MutableLiveData<LoginResult>()
    var userInfo = MutableLiveData<UserInfo>()
    val miSTResult = MutableLiveData<MiSTBean>()
    val miUserInfoBean = MutableLiveData<MiUserInfoBean>()
    val currentIp = MutableLiveData<MiUserInfoBean>()

    fun refreshTgc(
        device: String,
        tgc: String,
        nonce: String,
        errorCallBack: ((Throwable) -> Unit)? = null,
    ) {
        // The inherited launch helper receives the suspending request, the LiveData meant for its
        // result and the caller's error callback.
        launch({
            api.refreshTgc(
                device,
                tgc,
                nonce,
                serviceUrl
            )
        }, tgcRefreshResult, errorCallBack)
    }

    fun generateSubTgc(
        device: String,
        tgc: String,
        nonce: String,
        errorCallBack: ((Throwable) -> Unit)? = null,
    ) {
        launch({
            api.generateSubTgc(
                device,
                tgc,
                nonce,
                serviceUrl
            )
        }, tgcGenerateResult, errorCallBack)
    }

    fun getUserInfo(errorCallBack: ((Throwable) -> Unit)? = null) {
        launch({
            homeApi.getUserInfo()
        }, userInfo, errorCallBack)
    }

    fun getUserProfile(st: String, errorCallBack: ((Throwable) -> Unit)? = null) {
        launch({
            homeApi.getUserProfile(st)
        }, miCasCallBack, errorCallBack)
    }

    fun generateNewSt(
        device: String,
        tgc: String,
        nonce: String,
        errorCallBack: ((Throwable) -> Unit)? = null,
    ) {
        // Only publishes the ticket response to miSTResult; unlike getMiUserInfo, it saves no
        // nonce cookie and makes no follow-up call.
        launch({
            api.getServiceTicket(
                device,
                tgc,
                nonce,
                "https://people.portal.example",
            )
        }, miSTResult, errorCallBack)
    }

    fun getMiUserInfo(
        device: String,
        tgc: String,
        nonce: String,
        errorCallBack: ((Throwable) -> Unit)? = null,
    ){
        // Runs in viewModelScope, so it stops when the ViewModel is cleared; each network call is
        // moved to Dispatchers.IO, and postValue is used to publish.
        viewModelScope.launch {
            try {
                val stResponse = withContext(Dispatchers.IO) {
                    api.getServiceTicket(
                        device,
                        tgc,
                        nonce,
                        "https://people.portal.example"
                    )
                }
                // The nonce cookie is saved before the user-info call, so it stays stored even if
                // that later call fails; a missing data or nonce skips the save.
                stResponse.data?.nonce?.let {
                    // Expires at 9999-12-31T23:59:59.999Z
                    val cookie: Cookie = Cookie.Builder()
                        .domain(HttpUrl.get("https://sso.corp-portal.example").host())
                        .name("nonce")
                        .value(it)
                        .expiresAt(253402300799999L)
                        .build()
                    CacheManager.getInstance().saveCookie(
                        "nonce",
                        cookie,
                        true
                    )
                }
                // With no st in the response, no user-info request is made, miUserInfoBean keeps
                // its value and no error is reported.
                stResponse.data?.st?.let {
                    val li = withContext(Dispatchers.IO) {
                        miHomeApi.getUserInfo(it)
                    }
                    miUserInfoBean.postValue(li.data)
                }
            } catch (e: Throwable) {
                // Any failure from either request or the cookie save lands here; with no callback
                // given, it is dropped silently.
                errorCallBack?.invoke(e)
            }
        }

    }

    fun getOtp(errorCallBack: ((Throwable) -> Unit)? = null) {
        launch({
            homeApi.getOtp()
        }, otpInfo, errorCallBack)
    }

    /**
     * The result is published to currentIp, which shares the MiUserInfoBean type with
     * miUserInfoBean.
     */
    fun getMIUserCurrentIp(errorCallBack: ((Throwable) -> Unit)? = null) {
        launch(
            {
                api.getCurrentIp()
            },
            currentIp,
            errorCallBack
        )
    }
}
