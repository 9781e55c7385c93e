/*
 * Sends the user's answer to a pushed second-factor prompt, and fetches pending push details, with
 * each outcome going to its own LiveData. closeMfaPush and verifyMfaPush build the same JSON body
 * from message_id, mfa_type and check_result and call the same confirmPush endpoint. They differ
 * only in which LiveData is handed to launch, so observers tell a close from a confirm or cancel
 * by which field fires. loadMfaPushInfo passes neither the loading flag nor an error callback.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application

import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.MfaPushInfoBean

import org.json.JSONObject

import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator
import unnamed.VpnApi

class MfaPushConfirmViewModel(context: Application) : RequestViewModel(context) {
    /**
     * Lazy, so the ServiceLocator lookup happens on first access, which is inside a launched block
     * rather than at construction.
     */
    val api: VpnApi by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }

    val verifyResult = MutableLiveData<CommonStringResultBean>()
    val cancelResult = MutableLiveData<CommonStringResultBean>()
    val closeResult = MutableLiveData<CommonStringResultBean>()

    val mfaPushInfo = MutableLiveData<List<MfaPushInfoBean>>()

    // 关闭二次验证
    fun closeMfaPush(
        messageId: String,
        checkResult: String,
        mfaType: String,
        error: ((Throwable) -> Unit)? = null,
    ) {
        val param = JSONObject()
        param.put("message_id", messageId)
        param.put("mfa_type", mfaType)
        param.put("check_result", checkResult)
        val requestBody = createJsonRequestBody(param.toString())
        // The request matches verifyMfaPush, but the response is routed to closeResult, so closing
        // never triggers verifyResult or cancelResult observers.
        this.launch(
            block = {
                api.confirmPush(requestBody)
            },
            liveData = closeResult,
            withLoading = true,
            errorCallBack = error
        )
    }

    // 二次验证 验证 或 取消
    fun verifyMfaPush(
        messageId: String,
        checkResult: String,
        mfaType: String,
        error: ((Throwable) -> Unit)? = null,
    ) {
        val param = JSONObject()
        param.put("message_id", messageId)
        param.put("mfa_type", mfaType)
        param.put("check_result", checkResult)
        val requestBody = createJsonRequestBody(param.toString())
        // Only the exact, case-sensitive string "confirm" routes the response to verifyResult; any
        // other value, such as "Confirm" or "cancel", goes to cancelResult.
        this.launch(
            block = {
                api.confirmPush(
                    requestBody
                )
            },
            liveData = if("confirm".equals(checkResult)) verifyResult else cancelResult,
            withLoading = true,
            errorCallBack = error
        )
    }

    fun loadMfaPushInfo() {
        this.launch(
            block = {
                api.pushInfo()
            },
            liveData = mfaPushInfo
        )
    }

}
