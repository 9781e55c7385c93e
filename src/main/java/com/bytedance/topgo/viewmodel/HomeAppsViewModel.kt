/*
 * Loads the app list, app groups and search results from VpnApi into LiveData fields that the
 * screen observes. The full list and the groups go through launchWithCache with fixed cache keys,
 * while searches use plain launch.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import com.bytedance.topgo.bean.AppGroupListBean
import com.bytedance.topgo.bean.ApplicationListBean
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.VpnApi

class HomeAppsViewModel(application: Application) : RequestViewModel(application) {
    val TAG = "HomeAppsViewModel"

    /**
     * Passing AppsApiProvider to lazy means the service is created on first use, once per view
     * model.
     */
    val api: VpnApi by lazy(AppsApiProvider)

    val appGroupList = MutableLiveData<AppGroupListBean>()
    val appList = MutableLiveData<ApplicationListBean>()
    val searchResult = MutableLiveData<ApplicationListBean>()
    val recommendAppList = MutableLiveData<ApplicationListBean>()

    fun getAllApp() {
        // The Gson type from AppListTypeToken keeps the generic BaseResponse<ApplicationListBean>
        // type, which a plain class literal would lose.
        launchWithCache(
            { api.searchApps("") },
            appList,
            cacheKey = "/api/application/search",
            type = AppListTypeToken().type
        )
    }

    fun getAppGroups(callback: (() -> Unit)? = null) {
        launchWithCache(
            { api.getApplicationGroups() },
            appGroupList,
            cacheKey = "/api/application/group",
            type = AppGroupListTypeToken().type,
            networkCallback = callback
        )
    }

    fun searchApp(key: String) {
        // Search results go to searchResult, so appList keeps the full list.
        launch(
            { api.searchApps(key) },
            searchResult
        )
    }
}
