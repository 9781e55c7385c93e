/*
 * Runs the network calls of a login flow. Each public method either calls an endpoint that takes
 * no arguments or builds a JSON body for one. It sends the call through the lazily created AuthApi
 * or VpnApi. It then hands the request lambda to the inherited launch helpers, together with the
 * MutableLiveData field meant to hold that result. No method here depends on another having run
 * first, so screens can call them in any order and observe the fields. Passwords are encrypted
 * through Wireguard before they enter a body, and the login type strings decide which LiveData a
 * code request or code check reports to.
 */
package com.bytedance.topgo.loginv2.viewmodel

import android.app.Application

import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.CountryInfoListBean
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.network.BaseResponse

import org.json.JSONException
import org.json.JSONObject

import unnamed.AuthApi
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator
import unnamed.VpnApi
import com.google.gson.reflect.TypeToken

import wireguard.Wireguard

class LoginV2ViewModel(application: Application) : RequestViewModel(application) {
    fun getCountryCodes(errorCallBack: ((Throwable) -> Unit)? = null) {
        launch({ api.countryCodes() }, countryCodeList, errorCallBack, true)
    }

    /**
     * Returns mCurrentAccount, which no method in this class assigns, so callers see null until
     * something outside sets it.
     */
    fun getCurrentSecAccount() = mCurrentAccount

    fun getLoginSetting(errorCallBack: ((Throwable) -> Unit)? = null) {
        launchWithCacheShowOne(
            { api.loginSetting() },
            mLoginSettingData,
            errorCallBack,
            cacheKey = "/api/login/setting",
            type = object : TypeToken<BaseResponse<LoginSettingBean>?>() {}.type
        )
    }

    fun getTenantConfig() {
        launch({ homeApi.getTenantConfig() }, tenantConfigInfo)
    }

    fun getUserInfo(errorCallBack: ((Throwable) -> Unit)? = null) {
        launch({ homeApi.getUserInfo() }, liveData = userInfo, errorCallBack = errorCallBack)
    }

    fun loginByPwd(
        loginScene: String,
        accountType: String,
        account: String,
        password: String,
        errorCallBack: ((Throwable) -> Unit)? = null
    ) {
        // This builder has no JSONException catch, unlike the others, so a failing put throws to
        // the caller before any request is launched.
        val jsonObject = JSONObject()
        jsonObject.put("login_scene", loginScene)
        jsonObject.put("account_type", accountType)
        jsonObject.put("account", account)
        // The password is sent AES-CBC encrypted.
        val key = Wireguard.generateFixedString()
        // Only the ciphertext goes into the body; the key from generateFixedString is not placed
        // in it.
        jsonObject.put("password", Wireguard.encryptByAesCbc(key, password))

        launch(
            { api.login(createJsonRequestBody(jsonObject.toString())) },
            mLoginV2Result,
            errorCallBack
        )
    }

    fun resetPassword(loginScene: String, password: String, errorCallBack: ((Throwable) -> Unit)? = null) {
        val jsonObject = JSONObject()
        try {
            val key = Wireguard.generateFixedString()
            val pwd = Wireguard.encryptByAesCbc(key, password)
            jsonObject.put("login_scene", loginScene)
            jsonObject.put("password", pwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // If a put above threw, the request is still launched with whatever keys were added before
        // the failure.
        launch(
            { api.resetPassword(createJsonRequestBody(jsonObject.toString())) },
            resetPasswordResult,
            errorCallBack
        )
    }

    fun sendCode(
        loginScene: String, accountType: String, loginType: String, account: String,
        errorCallBack: ((Throwable) -> Unit)? = null
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("login_scene", loginScene)
            jsonObject.put("account_type", accountType)
            jsonObject.put("login_type", loginType)
            jsonObject.put("account", account)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Only the exact, case-sensitive string "email" routes to sendEmailCodeResult; any other
        // value, for example "mobile", "otp" or "Email", reports to sendMobileCodeResult.
        launch(
            { api.sendCode(createJsonRequestBody(jsonObject.toString())) },
            if ("email" == loginType) sendEmailCodeResult else sendMobileCodeResult,
            errorCallBack
        )
    }

    fun sendMfaCode(
        loginScene: String, mfaType: String, account: String,
        errorCallBack: ((Throwable) -> Unit)? = null
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("login_scene", loginScene)
            jsonObject.put("mfa_type", mfaType)
            jsonObject.put("account", account)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        launch(
            { api.sendMfaCode(createJsonRequestBody(jsonObject.toString())) },
            sendMfaCodeResult,
            errorCallBack
        )
    }

    fun skip(action: String, errorCallBack: ((Throwable) -> Unit)? = null) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("action", action)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // withLoading is named here, while getCountryCodes passes its true to launch positionally.
        launch(
            { api.skipMfa(createJsonRequestBody(jsonObject.toString())) },
            skipResult,
            errorCallBack,
            withLoading = true
        )
    }

    fun verifyCode(
        loginScene: String,
        accountType: String,
        loginType: String,
        account: String,
        code: String,
        errorCallBack: ((Throwable) -> Unit)? = null
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("login_scene", loginScene)
            jsonObject.put("account_type", accountType)
            jsonObject.put("login_type", loginType)
            jsonObject.put("account", account)
            jsonObject.put("code", code)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // "email", "otp" and "mobile" each have their own LiveData, but an unknown type such as
        // "sms" also falls to verifyMobileCodeResult, so observers of that field must accept
        // results from any unlisted type.
        val resultLiveData = when (loginType) {
            "email" -> {
                verifyEmailCodeResult
            }
            "otp" -> {
                verifyOTPCodeResult
            }
            "mobile" -> {
                verifyMobileCodeResult
            }
            else -> {
                verifyMobileCodeResult
            }
        }
        launch(
            { api.verifyCode(createJsonRequestBody(jsonObject.toString())) },
            resultLiveData,
            errorCallBack
        )
    }

    fun verifyMfaCode(
        loginScene: String,
        mfaType: String,
        account: String,
        code: String?,
        password: String? = null,
        errorCallBack: ((Throwable) -> Unit)? = null
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("login_scene", loginScene)
            jsonObject.put("mfa_type", mfaType)
            jsonObject.put("account", account)
            // A null code or password leaves its key out of the body. For example, code = null
            // with password "x" sends only login_scene, mfa_type, account and the encrypted
            // password.
            code?.let {
                jsonObject.put("code", code)
            }
            password?.let {
                val key = Wireguard.generateFixedString()
                jsonObject.put("password", Wireguard.encryptByAesCbc(key, password))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        launch(
            { api.verifyMfaCode(createJsonRequestBody(jsonObject.toString())) },
            verifyMfaCodeResult,
            errorCallBack
        )
    }

    /**
     * Both APIs are created through ServiceLocator on first access, so the first method that
     * touches each one triggers its creation.
     */
    val api: AuthApi by lazy { ServiceLocator.getInstance().create(AuthApi::class.java) }
    val homeApi: VpnApi by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }
    /**
     * These fields are var, so assigning a new instance leaves any existing observers on the old
     * one. tenantConfigInfo is val and cannot be swapped this way.
     */
    var mLoginSettingData = MutableLiveData<LoginSettingBean>()
    var mLoginV2Result = MutableLiveData<LoginV2Result>()
    var userInfo = MutableLiveData<UserInfo>()
    var sendMobileCodeResult = MutableLiveData<CommonStringResultBean>()
    var sendEmailCodeResult = MutableLiveData<CommonStringResultBean>()
    var sendMfaCodeResult = MutableLiveData<CommonStringResultBean>()
    /**
     * verifyCode writes to one of these three fields, chosen by loginType.
     */
    var verifyMobileCodeResult = MutableLiveData<LoginV2Result>()
    var verifyEmailCodeResult = MutableLiveData<LoginV2Result>()
    var verifyOTPCodeResult = MutableLiveData<LoginV2Result>()
    var verifyMfaCodeResult = MutableLiveData<LoginV2Result>()
    var resetPasswordResult = MutableLiveData<LoginV2Result>()
    var countryCodeList = MutableLiveData<CountryInfoListBean>()
    val tenantConfigInfo = MutableLiveData<TenantConfigBean>()
    var skipResult = MutableLiveData<LoginV2Result>()
    var mCurrentAccount: String? = null
    /**
     * mCurrentSecEmail, mCurrentSecMobile, mLoginPlatform and isCanSkip are only stored here, and
     * no method in this class reads or writes them.
     */
    var mCurrentSecEmail: String? = null
    var mCurrentSecMobile: String? = null
    var mLoginPlatform: String? = null
    var isCanSkip: Boolean = false
}
