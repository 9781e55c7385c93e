/*
 * Loads the alarm number list from the VPN API and publishes it to mAlarmNumber for observers.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application

import com.bytedance.topgo.bean.AlarmNumberListBean

import unnamed.ServiceLocator
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.VpnApi

class AlarmNumberViewModel(application: Application): RequestViewModel(application) {
    val api by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }

    val mAlarmNumber = MutableLiveData<AlarmNumberListBean>()

    fun getAlarmNumber(onError: ((Throwable) -> Unit)? = null){
        // Loading is always requested here, and failures go to onError when one is passed.
        launch({ api.fetchAlarmNumber() }, mAlarmNumber, onError, withLoading = true)
    }
}
