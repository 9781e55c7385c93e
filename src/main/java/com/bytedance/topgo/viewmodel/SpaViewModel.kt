/*
 * Runs SPA detection and authorization off the main thread and publishes the results through two
 * LiveData fields. Both flows read the host and SPA port from AppConfig and call SpaManager on the
 * IO dispatcher. Authorization always runs a fresh detection first, and uses that response's
 * algorithm and secret for the auth request.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.bean.protobuf.KnockBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppConfig
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.SpaManager

class SpaViewModel(application: Application) : RequestViewModel(application) {

    val mCurrentKnockDetectResp: MutableLiveData<KnockBean.response> = MutableLiveData()
    val authKnockResp: MutableLiveData<KnockBean.response> = MutableLiveData()

    fun tryDetectSpa() {
        viewModelScope.launch {
            val host = AppConfig.getEffectiveHost()
            val port = AppConfig.getSpaPort()
            val detectResp = withContext(Dispatchers.IO) {
                SpaManager.tryDetectSpa(host, port)
            }
            if (detectResp !=null) {
                // Code 10110710 is accepted here as well as 0. Any other code, missing data or
                // disabled data posts nothing, so observers get no update.
                if ((detectResp.code == 0 || detectResp.code == 10110710) && detectResp.data != null) {
                    if(detectResp.data.enable){
                        mCurrentKnockDetectResp.postValue(detectResp)
                    }
                }
            }
        }
    }

    fun tryAuthSpa(authCode:String) {
        viewModelScope.launch {
            val host = AppConfig.getEffectiveHost()
            val port = AppConfig.getSpaPort()
            val detectResp = withContext(Dispatchers.IO) {
                SpaManager.tryDetectSpa(host, port)
            }
            var authResp:KnockBean.response?=null
            if (detectResp!=null) {
                // Only code 0 leads to authorization. A 10110710 response falls through to the
                // check below instead.
                if (detectResp.code == 0 && detectResp.data != null) {
                    if(detectResp.data.enable){
                        authResp = withContext(Dispatchers.IO) {
                            SpaManager.tryAuthSpa(host, port, authCode,detectResp.data.algInfo.alg,detectResp.data.algInfo.secret)
                        }
                        authKnockResp.postValue(authResp)
                        // Returning here skips the null post at the end, so each call posts
                        // exactly one authKnockResp value.
                        return@launch
                    }
                }
            }
            if(detectResp!=null&&10110710 ==detectResp.code && detectResp.data != null && detectResp.data.enable){
                mCurrentKnockDetectResp.postValue(detectResp)
            }
            // Every path that skipped authorization posts null, so authKnockResp observers still
            // hear back once per call.
            authKnockResp.postValue(null)
        }
    }
}
