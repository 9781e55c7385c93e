/*
 * Sends authByRadius and challengeByRadius requests through the lazily built LoginApi. Each
 * request body is a JSON object made from the method's arguments. The LoginByRadiusResult replies
 * go to authResult and challengeResult respectively. The optional errorCallback is passed to
 * launch unchanged.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import com.bytedance.topgo.bean.LoginByRadiusResult
import org.json.JSONObject
import androidx.lifecycle.MutableLiveData
import unnamed.LoginApi
import unnamed.RequestViewModel

class LoginViewModelKt(application: Application) : RequestViewModel(application) {

    val api: LoginApi by lazy(LoginApiProvider)

    var authResult: MutableLiveData<LoginByRadiusResult> = MutableLiveData()
    var challengeResult: MutableLiveData<LoginByRadiusResult> = MutableLiveData()

    fun authByRadius(account: String, password: String, loginScene: String, errorCallback: ((Throwable) -> Unit)? = null) {
        // The keys username, password and login_scene form the body, and toString turns them into
        // the JSON text passed to createJsonRequestBody inside the launched block.
        val params = JSONObject()
        params.put("username", account)
        params.put("password", password)
        params.put("login_scene", loginScene)
        launch(
            {
                api.authByRadius(createJsonRequestBody(params.toString()))
            },
            authResult,
            errorCallback,
        )
    }

    fun challengeByRadius(account: String, challengeCode: String, loginScene: String, errorCallback: ((Throwable) -> Unit)? = null ) {
        // The body has the same shape as in authByRadius, with challenge_code in place of
        // password, and the reply goes to challengeResult rather than authResult.
        val params = JSONObject()
        params.put("username", account)
        params.put("challenge_code", challengeCode)
        params.put("login_scene", loginScene)
        launch(
            {
                api.challengeByRadius(createJsonRequestBody(params.toString()))
            },
            challengeResult,
            errorCallback
        )
    }
}
