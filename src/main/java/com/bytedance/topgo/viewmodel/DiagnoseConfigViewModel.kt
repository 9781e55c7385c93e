/*
 * Exposes the diagnose configuration through LiveData by passing an API call, that LiveData, a
 * fixed cache key and the Gson token type to launchWithCache.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import com.bytedance.topgo.bean.DiagnoseConfigBean
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator
import unnamed.VpnApi

class DiagnoseConfigViewModel(application: Application) : RequestViewModel(application) {
    val diagnoseConfgData = MutableLiveData<DiagnoseConfigBean>()
    /**
     * Lazy, so the API service is created on first use rather than when the view model is built.
     */
    val api by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }

    fun getDiagnoseConfig(onError: (() -> Unit)? = null) {
        launchWithCache(block = {
            api.getDiagnoseConfig()
        }, liveData = diagnoseConfgData, errorCallBack = onError, cacheKey = "/api/v1/it/net_diagnose/detail", type = DiagnoseConfigTypeToken().type)
    }
}
