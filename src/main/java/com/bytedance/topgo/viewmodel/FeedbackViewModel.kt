/*
 * Zips the app logs, gathers diagnosis text and the current VPN state, and uploads them with the
 * user's text as one multipart feedback request. feedback() runs as a coroutine in viewModelScope:
 * it zips on the IO dispatcher, builds each form part, calls api.uploadFeedback on IO, then posts
 * the outcome to the result LiveData and reports errors through handlers inherited from
 * RequestViewModel. One zip path from getTmpZipLogFile is shared by the zipping step, the uploaded
 * file part and the cleanup in deleteFile.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.vpn.ConnStatus
import com.bytedance.topgo.base.vpn.VpnOperatorImplKt
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.network.error.ActionError
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ServiceLocator
import unnamed.Logger2
import androidx.lifecycle.MutableLiveData
import unnamed.LogZipUtils
import unnamed.RequestViewModel
import unnamed.VpnApi

class FeedbackViewModel(application: Application) : RequestViewModel(application) {
    /**
     * Created lazily on first access, which happens inside the IO block of feedback().
     */
    val api: VpnApi by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }
    /**
     * Gets a text-data response after an upload with code 0, and null after a non-zero code or any
     * thrown error.
     */
    var result: MutableLiveData<BaseResponse<String>> = MutableLiveData()



    private fun deleteFile(path: String) {
        val file:File = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * The millisecond timestamp gives each call its own zip name under the fbdir folder, so
     * separate uploads do not share a file.
     */
    private fun getTmpZipLogFile(): String {
        val tmpDir: File = File(TopGoApplication.baseDir, "fbdir")
        if (!tmpDir.exists()) {
            tmpDir.mkdirs()
        }
        return File(tmpDir, "lg_" + System.currentTimeMillis() + ".zip").absolutePath
    }

    /**
     * Java callers also get an overload without showResp, which then defaults to true.
     */
    @JvmOverloads
    fun feedback(
        diagnoseSuccess: Boolean,
        totalResult: String?,
        diagnose: String?,
        type: Int,
        from: String?,
        userFeedBackContent: String,
        showResp:Boolean = true
    ) {
        viewModelScope.launch{
            val path = getTmpZipLogFile()
            val zipLog = withContext(Dispatchers.IO) {
                LogZipUtils.zipLogs(path)
            }
            // On a failed zip nothing is uploaded and result is not posted, so observers see no
            // change.
            if (!zipLog) {
                if (showResp) {
                    withContext(Dispatchers.Main) {
                        Logger2.showToast("日志压缩失败", Toast.LENGTH_SHORT)
                    }
                }
                return@launch
            }
            var userFeedBackContentTmp = userFeedBackContent
            val diagnoseRequestBody: RequestBody? = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                diagnoseSuccess.toString()
            )
            // TextUtils.isEmpty is true for both null and "", so a null totalResult is sent as an
            // empty part.
            var totalResultMultRequestBody: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                if (TextUtils.isEmpty(totalResult)) "" else totalResult
            )

            if (!TextUtils.isEmpty(diagnose)) {
                try {
                    val array: JSONArray = JSONArray(diagnose)
                    val length: Int = array.length()
                    var url: String? = null;
                    var desc: String? = null;
                    // Later "advance" entries overwrite earlier ones, so only the last one
                    // supplies url and desc.
                    for (i in 0 until length) {
                        val o = array.getJSONObject(i)
                        if ("advance" == o.optString("type")) {
                            val info: JSONObject? = o.optJSONObject("info")
                            url = info?.optString("url");
                            desc = info?.optString("problem_desc");
                        }
                    }
                    // Each prefix is put before the original content; the url prefix replaces the description one
                    if (!TextUtils.isEmpty(desc)) {
                        userFeedBackContentTmp = "问题描述:" + desc + "\n" + userFeedBackContent;
                    }
                    // Example: with diagnose
                    // [{"type":"advance","info":{"url":"a","problem_desc":"b"}}] the content
                    // becomes the url prefix, "a", a newline and the original text, and "b" is
                    // dropped.
                    if (!TextUtils.isEmpty(url)) {
                        userFeedBackContentTmp = "无法访问的地址:" + url + "\n" + userFeedBackContent;
                    }
                } catch (ignore: Exception) {
                }
            }

            val topVpnInstance = VpnOperatorImplKt.getInstance(true, true)

            var vpnInfoBean: VpnInfoBean? = null
            // A failed status read leaves vpnInfoBean null, so the status part is sent as "{}".
            try {
                vpnInfoBean =
                    topVpnInstance.getCurrentStatus()
            }catch (e:Exception){
                Logger2.logError("FeedbackViewModel", "get vpn status err", e)
            }

            val jsonObject =  JSONObject()
            vpnInfoBean?.entity?.let{
                // A successful connection also leaves the object empty; ConnStatusOther reports
                // the entity's own error code and message, while any other status reports the code
                // and message of the status value itself.
                if (it.status != ConnStatus.ConnStatusSuccess) {
                    if (it.status == ConnStatus.ConnStatusOther) {
                        try {
                            jsonObject.put("code", it.errorCode)
                            jsonObject.put("message", it.errorMessage)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            jsonObject.put("code", it.status.code)
                            jsonObject.put("message", it.status.msg)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            val vpnStatusRequestBody: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                jsonObject.toString()
            )
            val userFeedBackContentRequestBody: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                userFeedBackContentTmp
            )
            val fromRequestBody: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                from ?: ""
            )

            val filePart: MultipartBody.Part
            val file = File(path)
            val requestFile: RequestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), file)
            filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
            // Left null when diagnose is null, and passed to the API as null.
            var diagnoseTmp: RequestBody? = null
            if (diagnose != null) {
                diagnoseTmp = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    diagnose
                )
            }
            val typeTmp: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                type.toString()
            )
            try {
                val result = withContext(Dispatchers.IO) {
                    api.uploadFeedback(
                        diagnoseRequestBody,
                        totalResultMultRequestBody,
                        vpnStatusRequestBody,
                        fromRequestBody,
                        userFeedBackContentRequestBody,
                        diagnoseTmp,
                        typeTmp,
                        filePart
                    )

                }
                 // Only code 0 counts as success, and only then is the temporary zip deleted;
                 // after a failure it stays in fbdir.
                 if (result.code == 0){
                     this@FeedbackViewModel.result.postValue(asTextResponse(result))
                     deleteFile(path)
                     // showResp only controls the success message; the error branches below always
                     // call handleNetworkError.
                     if (showResp){
                         handleCommonMessage(result)
                     }
                 }else{
                     this@FeedbackViewModel.result.postValue(null)
                     // The server's code, message and action are wrapped in an ActionError so they
                     // follow the same error path as a thrown exception.
                     handleNetworkError(ActionError(result.code, result.message, result.action), null,  true)
                 }
            }catch (e:Throwable){
                this@FeedbackViewModel.result.postValue(null)
                handleNetworkError(e)
            }
        }

    }

    companion object {
        const val TYPE_DIAGNOSE: Byte = 1
    }

    /** The feedback screens read only code and message; data is kept as its JSON text. */
    private fun asTextResponse(response: BaseResponse<Any>): BaseResponse<String> = BaseResponse<String>().also {
        it.code = response.code
        it.message = response.message
        it.action = response.action
        it.logoutReason = response.logoutReason
        val data = response.data
        // A null or String data value is copied as is; any other object is serialized to JSON
        // through the application's Gson, for example a map {"k":1} becomes the text {"k":1}.
        it.data = if (data == null || data is String) data as String? else TopGoApplication.getGson().toJson(data)
    }
}
