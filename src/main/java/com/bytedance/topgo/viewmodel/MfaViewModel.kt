/*
 * Drives a code-based MFA flow against MfaApi. getMfaType fetches the type for a scene,
 * sendMfaCode asks the server to send a code, and checkVerifyCode submits the entered code, each
 * into its own LiveData. Nothing here makes callers use them in that order. The fields are var, so
 * swapping one after an observer has attached leaves that observer on the old instance.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application

import com.bytedance.topgo.bean.MfaCodeResultBean
import com.bytedance.topgo.bean.MfaTypeBean

import org.json.JSONException
import org.json.JSONObject

import androidx.lifecycle.MutableLiveData
import unnamed.MfaApi
import unnamed.RequestViewModel
import unnamed.ServiceLocator

class MfaViewModel(application: Application) :
    RequestViewModel(application) {
    private val api: MfaApi by lazy { ServiceLocator.getInstance().create(MfaApi::class.java) }

    var mfaTypeBean  : MutableLiveData<MfaTypeBean> = MutableLiveData()
    var mfaSendResult  : MutableLiveData<MfaCodeResultBean> = MutableLiveData()
    var verifyMfaCodeResult  : MutableLiveData<MfaCodeResultBean> = MutableLiveData()

    fun getMfaType(mfaScene: String) {
        this.launch(
            block = {
                api.getMfaType(mfaScene)
            },
            liveData = mfaTypeBean
        )
    }


    fun sendMfaCode(mfaScene: String, authType: String) {

        val param = JSONObject()
        // A JSONException is only printed, and the request is still sent with whatever keys were
        // put before the failure.
        try {
            param.put("mfa_scene", mfaScene) //scene
            param.put("code_type", authType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = createJsonRequestBody(param.toString())
        this.launch(
            block = {
                api.sendMfaCode(body)
            },
            liveData = mfaSendResult
        )
    }

    fun checkVerifyCode(mfaScene: String, code: String, authType: String, error: ((Throwable) -> Unit)? = null) {
        val param = JSONObject()
        try {
            param.put("code", code)
            param.put("mfa_scene", mfaScene)
            param.put("code_type", authType)
            // The scene is sent twice, under mfa_scene and under action, so both keys always carry
            // the same value.
            param.put("action", mfaScene)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = createJsonRequestBody(param.toString())
        // Unlike sendMfaCode, this call passes withLoading and forwards error to launch as the
        // error callback; a null error means none is handed over.
        this.launch(
            block = {
                api.verifyMfaCode(body)
            },
            liveData = verifyMfaCodeResult,
            withLoading = true,
            errorCallBack = error
        )
    }
}
