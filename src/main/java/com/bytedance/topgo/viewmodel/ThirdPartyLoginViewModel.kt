/*
 * Fetches third-party login data from the login API and exposes the results through LiveData.
 * Three methods call the same login-view endpoint, but each passes its own LiveData to the
 * inherited launch helper, so observers can tell an initial load from a Lark-token refresh or a
 * custom refresh. Code exchange and token checks both target authResult, so one observer serves
 * both flows.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application

import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.network.BaseResponse

import org.json.JSONObject

import androidx.lifecycle.MutableLiveData
import unnamed.LoginApi
import unnamed.RequestViewModel
import unnamed.ServiceLocator

class ThirdPartyLoginViewModel(application: Application) : RequestViewModel(application) {


    /**
     * Built on first access rather than when the view model is constructed.
     */
    val api by lazy { ServiceLocator.getInstance().create(LoginApi::class.java) }

    /**
     * Receives the initial login-view result, while larkTokenInfo and customTokenInfo receive the
     * same endpoint's result for the two refresh paths.
     */
    val thirdLoginInfo = MutableLiveData<List<ThirdPartyLoginInfoBean>>()
    val larkTokenInfo = MutableLiveData<List<ThirdPartyLoginInfoBean>>()
    val authResult = MutableLiveData<BaseResponse<LoginResult>>()
    val customTokenInfo = MutableLiveData<List<ThirdPartyLoginInfoBean>>()

    var weixinInfo: ThirdPartyLoginInfoBean? = null
    var feishuInfo: ThirdPartyLoginInfoBean? = null
    var larksuiteInfo: ThirdPartyLoginInfoBean? = null
    var dingtalkInfo: ThirdPartyLoginInfoBean? = null
    var aadInfo: ThirdPartyLoginInfoBean? = null
    var oktaInfo: ThirdPartyLoginInfoBean? = null
    var authingInfo: ThirdPartyLoginInfoBean? = null

    fun getThirdPartyLoginInfo(handleError: ((Throwable) -> Unit)? = null) {
        launch({ api.loginView() }, thirdLoginInfo, handleError)
    }

    fun refreshThirdPartyLoginInfo(handleError: ((Throwable) -> Unit)? = null) {
        launch({ api.loginView() }, larkTokenInfo, handleError)
    }

    fun refreshCustomLoginInfo(handleError: ((Throwable) -> Unit)? = null) {
        launch({ api.loginView() }, customTokenInfo, handleError)
    }

    /**
     * Passes alias, code and state unchanged to larkCallback; its error callback takes no
     * Throwable, unlike the login-view methods.
     */
    fun loginByCode(alias: String, code: String, state: String, handleError: (() -> Unit)? = null) {
        launchT({
            api.larkCallback(
                alias,
                code,
                state
            )
        }, authResult, handleError)
    }

    fun checkThirdToken(token: String, handleError: (() -> Unit)? = null) {
        // The request body is built before the request is launched
        val json = JSONObject()
        json.put("token", token)
        launchT({
            // Serializes the object to a string such as {"token":"abc"} before wrapping it as a
            // request body.
            api.checkToken(json.toString().createJsonRequestBody())
        }, authResult, handleError)
    }
}
