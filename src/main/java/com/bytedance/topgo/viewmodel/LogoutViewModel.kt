/*
 * Offers two logout paths that both report through logoutResult. logout goes through ApiRepository
 * and RxHelper with a ResultCallback, and miLogout goes through launch on the lazily built VpnApi.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import com.bytedance.topgo.bean.TokenBean
import unnamed.ApiRepository
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.ResultCallback
import unnamed.RxHelper
import unnamed.VpnApi

class LogoutViewModel (application: Application) : RequestViewModel(application){
    val api: VpnApi by lazy(LogoutApiProvider)

    var logoutResult: MutableLiveData<TokenBean> = MutableLiveData()

    fun logout(network: Boolean, ) {
        val repository = ApiRepository.Holder.INSTANCE
        val callback = object : ResultCallback(this) {
            // Failure is reported as a null value, so observers must treat null as a failed
            // logout. Setting value is only allowed on the main thread.
            override fun loadFail(e: Throwable) {
                logoutResult.value = null
            }

            override fun loadSuccess(t: Any?) {
                logoutResult.value = t as TokenBean?
            }
        }
        RxHelper.subscribe(repository.service.logout(network), callback)
    }

    /**
     * This shares logoutResult with logout, so an observer cannot tell which path produced a
     * TokenBean.
     */
    fun miLogout(tgc2: String, dt2: String, nonce: String, errorCallback: ((Throwable) -> Unit)? = null) {
        launch(
            {
                api.miLogout(tgc2, dt2, nonce)
            },
            logoutResult,
            errorCallback
        )
    }
}
