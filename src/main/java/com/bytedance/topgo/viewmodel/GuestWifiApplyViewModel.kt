/*
 * Fetches guest Wi-Fi settings, submits guest Wi-Fi applications and pages through application
 * records via WifiApiService. Each public method hands a request lambda and the MutableLiveData
 * meant to receive its result to the inherited launch, so observers read outcomes from those
 * fields.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import android.text.TextUtils

import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.bean.GuestWifiRecordListBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.network.BaseResponse

import org.json.JSONObject

import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator
import unnamed.WifiApiService

class GuestWifiApplyViewModel(application: Application) : RequestViewModel(application) {


    var wifiSetting = MutableLiveData<WifiSettingBean>()
    var mApplyResult = MutableLiveData<GuestWifiRecordBean>()
    var mRecords = MutableLiveData<GuestWifiRecordListBean>()
    var resetResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * Created lazily on first use, then shared by all three request methods.
     */
    private val api: WifiApiService by lazy { ServiceLocator.getInstance().create(WifiApiService::class.java) }

    /**
     * @param mobile 手机号码
     * @param time 时间
     * @param reason 访客理由
     * @param type 类型
     */
    fun applyGuestWifi(mobile: String?, time: Long?, reason: Int?, type: Int) {
        val params = JSONObject()
        // Optional fields are omitted from the JSON body entirely; a null or empty mobile sends no
        // "mobile" key.
        if(!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile)
        }
        if (reason != null) {
            params.put("reason", reason)
        }
        if(time != null) {
            params.put("time", time)
        }
        // Unlike the other fields, type is always sent.
        params.put("type", type)

        // Only this request passes withLoading = true.
        launch(
            { api.applyGuestWifi(createJsonRequestBody(params.toString())) },
            liveData = mApplyResult,
            errorCallBack = null,
            withLoading = true)
    }


    /**
     * The optional u is forwarded as the error callback and defaults to null.
     */
    fun getGuestSetting(u: ((Throwable) -> Unit)? = null) {
        launch({ api.getWifiSetting() }, liveData = wifiSetting, errorCallBack = u)
    }

    /**
     * limit and offset pass straight through, so limit 20 with offset 40 requests the third page
     * of 20.
     */
    fun getRcords(limit: Int, offset: Int) {
        launch({ api.getGuestWifiRecords(limit, offset) }, liveData = mRecords)
    }


}
