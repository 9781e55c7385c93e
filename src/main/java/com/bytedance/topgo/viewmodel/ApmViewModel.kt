/*
 * Exposes the APM configuration to observers: getApmConfig hands a fetchApmConfig call, the
 * apmConfigInfo LiveData and an optional error callback to the inherited launch helper.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import com.bytedance.topgo.bean.ApmConfigBean
import unnamed.ConfigApi
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ServiceLocator

class ApmViewModel(application: Application) : RequestViewModel(application)  {
    /**
     * Created through ServiceLocator on first access, which happens only once a request block
     * runs.
     */
    val api: ConfigApi by lazy {
        ServiceLocator.getInstance().create(ConfigApi::class.java)
    }
    val apmConfigInfo = MutableLiveData<ApmConfigBean>()
    fun getApmConfig(errorCallback: ((Throwable) -> Unit)? = null
    ) {
        launch(
            {
                api.fetchApmConfig()
            },
            apmConfigInfo,
            errorCallback

        )
    }

}
