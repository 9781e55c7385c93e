/*
 * Fetches the SDK configuration through a lazily created ConfigApi and hands the result to
 * sdkConfigInfo; the class is internal, so only code in the same module can use it.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application

import com.bytedance.topgo.bean.SdkConfigBean

import unnamed.ConfigApi
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator

internal class SdkConfigViewModel(application: Application) : RequestViewModel(application) {
    val api: ConfigApi by lazy { ServiceLocator.getInstance().create(ConfigApi::class.java) }

    val sdkConfigInfo = MutableLiveData<SdkConfigBean>()

    fun getSdkConfig(error: ((Throwable) -> Unit)? = null) {
        this.launch(block = {
            api.fetchSdkConfig()
        }, liveData = sdkConfigInfo, errorCallBack = error)
    }
}
