/*
 * Fetches security check configs, runs those checks on the device and reports the outcome to the
 * server. getConfigAndCheck requests configs over Rx and, on failure, falls back to JSON saved
 * under an MD5 key of the request URL and then to built-in defaults, publishing the list through
 * securityConfigs. getSecurityConfig reads an in-memory cached config or enqueues a WorkService
 * job to load one. defaultSecurityConfigs is the shared state: getSecurityConfig and
 * constructDefaultSecurityConfigs replace it, and doSecurityCheck reads it, so a check run before
 * either of them passes an empty list to SecurityChecker.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import android.os.Handler
import androidx.core.app.JobIntentService
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.SecurityCheckItemBean
import com.bytedance.topgo.bean.SecurityCheckResultBean
import com.bytedance.topgo.bean.SecurityConfig
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.service.WorkService
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import unnamed.DigestUtils
import unnamed.ApiRepository
import unnamed.CacheManager
import unnamed.Logger2
import unnamed.LazySingleton
import androidx.lifecycle.MutableLiveData
import unnamed.RequestViewModel
import unnamed.LoadCallback
import unnamed.RxHelper
import unnamed.SecurityChecker
import kotlinx.coroutines.Dispatchers

class SecurityConfigViewModel(context: Application) : RequestViewModel(context) {
    companion object {
        private const val TAG = "SecurityConfigViewModel"
    }
    /**
     * Sorts in place with Collections.sort, so the list must be mutable at runtime even though it
     * is typed as List.
     */
    private fun resort(list: List<SecurityCheckItemBean>) {
        Collections.sort(list, ResultComparator)
    }


    /**
     * Replaces defaultSecurityConfigs with a new list of the built-in checks and returns that same
     * list, not a copy. Used when neither the server nor the cache supplies a config.
     */
    fun constructDefaultSecurityConfigs(): List<SecurityConfig> {
        // A fresh list is assigned rather than the old one cleared, so a list taken from the cache
        // is left untouched.
        defaultSecurityConfigs = mutableListOf()
        defaultSecurityConfigs.add(SecurityConfig("root", 3, true))
        defaultSecurityConfigs.add(SecurityConfig("certificate", 2, true))
        defaultSecurityConfigs.add(SecurityConfig("wifi", 2, true))
        defaultSecurityConfigs.add(SecurityConfig("wifi_wep", 1, true))
        defaultSecurityConfigs.add(SecurityConfig("network", 1, true))
        defaultSecurityConfigs.add(SecurityConfig("password", 3, true))
        defaultSecurityConfigs.add(SecurityConfig("lock_image", 1, true))
        defaultSecurityConfigs.add(SecurityConfig("debug_off", 1, true))
        defaultSecurityConfigs.add(SecurityConfig("debug_on", 2, true))
        return defaultSecurityConfigs
    }

    /**
     * Set only by doSecurityCheck, one second after the check finishes.
     */
    val securityCheckResult: MutableLiveData<SecurityCheckResultBean> = MutableLiveData()

    fun doSecurityCheck() {
        // Reads defaultSecurityConfigs, not the value held in securityConfigs.
        val securityChecker = SecurityChecker(getApplication(), defaultSecurityConfigs)
        securityChecker.runChecks()
        val items = securityChecker.items
        resort(items)
        val resultBean = SecurityCheckResultBean(
            items,
            securityChecker.dangerCount,
            securityChecker.maxResult,
            securityChecker.describeResult(securityChecker.maxResult)
        )

        // Handler() binds to the calling thread's Looper, and LiveData.value may only be set on
        // the main thread, so this method is expected to run on the main thread.
        Handler().postDelayed({
            securityCheckResult.value = resultBean
        }, 1000)
        // Written at once, so cache readers can see the result up to a second before observers do.
        CacheManager.getInstance().attributes.put("security_check_result", resultBean)
        val resultItems = securityChecker.resultItems
        resort(resultItems)
        reportResult(resultItems)
    }

    fun getConfigAndCheck() {
        val url: String = StringBuilder("/api/security/config").append(
            Logger2.getDeviceQuery(
                TopGoApplication.instance
            )
        ).toString()

        // The same lowercase MD5 key is used to save on success and to load on failure, so the
        // fallback returns the last good response for this device query.
        val key: String = DigestUtils.getStringMd5(url).lowercase()
        val repository = ApiRepository.Holder.INSTANCE

        val callback = object : LoadCallback<Any?> {
            override fun loadSuccess(result: Any?) {
                // A null response leaves securityConfigs and both caches unchanged.
                val response = result as BaseResponse<List<SecurityConfig>>?
                if (response != null) {
                    // getSecurityConfig reads this in-memory entry.
                    CacheManager.getInstance().attributes.put(
                        "security_check_config",
                        response.data
                    )
                    LazySingleton.holder.getInstance().config?.saveJson(key, response)
                    securityConfigs.value = response.data
                }
            }

            override fun loadFail(throwable: Throwable) {
                // Fallback order: saved JSON for the same key, then the built-in defaults, which
                // also replace defaultSecurityConfigs.
                val response = LazySingleton.holder.getInstance().config?.loadJson(
                    key, ResponseListType().type
                ) as BaseResponse<List<SecurityConfig>>?
                securityConfigs.value = response?.data ?: constructDefaultSecurityConfigs()
            }
        }

        RxHelper.subscribe(repository.api.securityConfig(), callback)
    }

    private var defaultSecurityConfigs = mutableListOf<SecurityConfig>()

    val securityConfigs: MutableLiveData<List<SecurityConfig>> =
        MutableLiveData()


    /**
     * Returns at once: on a cache miss it enqueues a background load without waiting for it and
     * returns whatever defaults are on hand.
     */
    fun getSecurityConfig(): List<SecurityConfig> {

        val config = CacheManager.getInstance().attributes["security_check_config"]
        try {
            if (config == null) {
                // No cached config yet: ask the work service to load it
                val application = getApplication<Application>()
                val builder = if (application == null) {
                    WorkService.ServiceIntentHolder(TopGoApplication.instance.applicationContext)
                } else {
                    WorkService.ServiceIntentHolder(application)
                }
                builder.intent.setAction("loadSecurityCheckConfig")
                // JobIntentService needs the same job id, here 1024, on every enqueueWork call for
                // one service class.
                JobIntentService.enqueueWork(builder.context, WorkService::class.java, 1024, builder.intent)
            } else {
                if (config is List<*>) {
                    // The cached list object itself becomes the defaults, shared with the cache
                    // rather than copied.
                    defaultSecurityConfigs = config as MutableList<SecurityConfig>
                }
            }
        } catch (ex: java.lang.Exception) {
        }
        // Rebuilds the built-ins only while the list is still empty, so a list set by an earlier
        // call survives a later cache miss, and an empty cached list is replaced.
        if (defaultSecurityConfigs.isNullOrEmpty()) {
            constructDefaultSecurityConfigs()
        }
        securityConfigs.value = defaultSecurityConfigs
        return defaultSecurityConfigs
    }

    /**
     * Sends a body shaped like {"items":[{"level":3,"key":"root"}]}, where debug and network items
     * also carry a data object; a null list sends nothing.
     */
    fun reportResult(resultItems: List<SecurityCheckItemBean>?) {
        if (resultItems == null) {
            return
        }

        val params = JSONObject()

        val items = JSONArray()
        try {


            for (item in resultItems) {
                val xItemObj = JSONObject()
                xItemObj.put("level", item.result)
                when (item.id) {
                    "debug_off", "debug_on" -> {
                        xItemObj.put("key", item.id)
                        val dataObject = JSONObject()
                        dataObject.put("usbStatus", Logger2.usbStatus(TopGoApplication.instance))
                        xItemObj.put("data", dataObject)
                    }
                    "wifi_proxy", "network" -> {
                        xItemObj.put("key", item.id)
                        val dataObject = JSONObject()
                        // Unset properties come back null, and org.json drops a key that is put
                        // with a null value, so data may be empty.
                        val httpProxyHost = System.getProperty("http.proxyHost")
                        val httpProxyHostPort = System.getProperty("http.proxyPort")
                        dataObject.put("HTTPPort", httpProxyHostPort)
                        dataObject.put("HTTPProxy", httpProxyHost)
                        xItemObj.put("data", dataObject)
                    }
                    else -> {
                        xItemObj.put("key", item.id)
                    }
                }
                items.put(xItemObj)
            }

            params.put("items", items)
        } catch (ex: Exception) {
            // After a JSON error params may lack items, but the request below is still sent.
            val message = "report error = $ex"
            Logger2.logInfo(TAG)
        }
        // 生成请求Body
        val body = createJsonRequestBody(params.toString())
        params.toString()
        Logger2.logInfo(TAG)

        val subscribe = ApiRepository.Holder.INSTANCE.api.reportSecurity(body)
        // A null callback means neither success nor failure is handled here.
        RxHelper.subscribe(subscribe, null)
    }

    /**
     * Runs the checks on the Dispatchers.IO dispatcher and only reports; nothing is published to LiveData.
     */
    fun reportSecurityCheck(configList: List<SecurityConfig>?) {
        if (configList == null) {
            return
        }
        // Tied to viewModelScope, so it is cancelled when the ViewModel is cleared, and
        // reportResult runs on the IO dispatcher too.
        viewModelScope.launch(Dispatchers.IO) {
            val xSecurityChecker = SecurityChecker(getApplication(), configList)
            xSecurityChecker.runChecks()

            val resultItems = xSecurityChecker.resultItems
            resort(resultItems)
            reportResult(resultItems)
        }
    }
}
