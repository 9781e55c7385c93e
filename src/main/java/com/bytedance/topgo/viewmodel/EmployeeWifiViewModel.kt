/*
 * Drives the enrollment of an employee Wi-Fi client certificate and exposes Wi-Fi setting and
 * reset requests to the UI through LiveData. applyCert runs three suspend steps in order:
 * createCert builds or reuses a CSR and submits it, queryCertApplyStatus polls until the server
 * reports apply_status 1 and yields a cert id, and downloadAndSaveCert fetches the root cert and
 * chain and combines them with the stored private key. The steps share state only through
 * mCertRequestSp, so each one reads what an earlier one persisted (CSR, private key, cert id, root
 * cert). createCert needs the subject fields that saveCsrInfo writes to WifiCertInfoStore, and the
 * other methods hand their requests to RequestViewModel launch helpers.
 */
package com.bytedance.topgo.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.WifiCertApplyStatusBean
import com.bytedance.topgo.bean.WifiCertResponseInfoBean
import com.bytedance.topgo.bean.WifiCertStatusBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.network.error.ActionError
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ServiceLocator
import unnamed.Logger2
import unnamed.CorpCertPreference
import unnamed.RequestViewModel
import unnamed.ResponseData
import unnamed.WifiApiService
import unnamed.WifiCertInfoStore
import wireguard.Wireguard

/**
 * The outcome of the certificate flow is posted to applyCertResult as one of the companion codes,
 * each naming the stage that ended the flow.
 */
class EmployeeWifiViewModel(application: Application) : RequestViewModel(application) {
    val logTag = "EmployeeWifiViewModel"

    /**
     * Only applyCert posts these codes, and it posts exactly one per call.
     */
    companion object {
        const val APPLY_CERT_SUCCESS = 0
        const val APPLY_CERT_CREATE_FAILED = 1
        const val APPLY_CERT_QUERY_STATUS_FAILED = 2
        const val APPLY_CERT_DOWNLOAD_FAILED = 3
    }

    /**
     * createCert sets csr and privateKey from the split native output even when that output then
     * fails validation; the other steps read the persisted copies in mCertRequestSp, not these
     * fields.
     */
    var csr: String? = null
    var privateKey: String? = null
    /**
     * The service proxy is built on first use, so constructing the ViewModel makes no
     * ServiceLocator call.
     */
    private val api by lazy {
        ServiceLocator.getInstance().create(WifiApiService::class.java)
    }
    private val mCertRequestSp by lazy { CorpCertPreference() }
    /**
     * queryCertApplyStatus overwrites this on every call, and its 30000 ms polling window is
     * measured from it.
     */
    var mWifiCertApplyStartTime = 0L
    /**
     * Both reset methods post into this one LiveData, so an observer cannot tell which reset
     * produced a value.
     */
    var resetResult = MutableLiveData<BaseResponse<Any>>()
    var refreshPasswordResult = MutableLiveData<WifiSettingBean>()
    var wifiSetting = MutableLiveData<WifiSettingBean>()
    val certStatus = MutableLiveData<WifiCertStatusBean>()
    var pwdWifiSetting = MutableLiveData<WifiSettingBean>()
    val applyCertResult = MutableLiveData<Int>()

    /**
     * 申请证书
     */
    fun applyCert(isForce: Boolean) {
        // Runs in viewModelScope, so the whole chain is cancelled when the ViewModel is cleared;
        // each failing stage posts its code and returns before the next stage starts.
        viewModelScope.launch {
            val createCertResult = run {
                val csr = mCertRequestSp.getCsr()
                var ret: String? = "success"
                // With isForce, or with no stored CSR, createCert is given isForce as is. With a
                // stored CSR and a recorded successful creation, the CSR is resubmitted only after
                // more than 300000 ms since lastCreateCertTime: last attempt at 0 and now at
                // 200000 means reuse. Otherwise createCert(true) starts over.
                if (isForce || TextUtils.isEmpty(csr)) {
                    ret = createCert(isForce)
                } else if (mCertRequestSp.store.decodeBool(mCertRequestSp.keyCreateSuccess)) {
                    ret = if (System.currentTimeMillis() - TopGoApplication.lastCreateCertTime > 300000) {
                        createCert(true)
                    } else {
                        "success"
                    }
                } else {
                    // 本地未登记证书申请成功 直接重新申请csr
                    ret = createCert(true)
                }
                ret
            }
            Logger2.logInfo(logTag, "applyCert createCertResult = $createCertResult")
            // createCert returns the server's result string or null; any other value, null
            // included, clears keyCreateSuccess so the next call takes the regenerate branch.
            if ("success" != createCertResult) {
                mCertRequestSp.store.encode(mCertRequestSp.keyCreateSuccess, false)
                applyCertResult.postValue(APPLY_CERT_CREATE_FAILED)
                return@launch
            }
            mCertRequestSp.store.encode(mCertRequestSp.keyCreateSuccess, true)
            val certId = mCertRequestSp.getCertId()
            // A cert id kept from an earlier run skips the polling step entirely.
            if (certId.isNullOrEmpty()) {
                val wifiCertApplyStatusBean = queryCertApplyStatus()
                // Only apply_status 1 is accepted; a timeout, a network error or any other status
                // ends here.
                if (wifiCertApplyStatusBean == null || wifiCertApplyStatusBean.apply_status != 1) {
                    applyCertResult.postValue(APPLY_CERT_QUERY_STATUS_FAILED)
                    return@launch
                }
                val id = "${wifiCertApplyStatusBean.cert_id}"
                try {
                    // A save failure is only logged, and downloadAndSaveCert then finds no cert id
                    // and reports failure.
                    mCertRequestSp.store.edit().putString(mCertRequestSp.keyCertId, id).apply()
                } catch (e: Exception) {
                    Logger2.logError(mCertRequestSp.tag, "failed to save cert id = $id", e)
                }
            }
            // If a root cert is already stored, this returns "success" without downloading again.
            val downloadResult = downloadAndSaveCert()
            if ("success" == downloadResult) {
                applyCertResult.postValue(APPLY_CERT_SUCCESS)
            } else {
                applyCertResult.postValue(APPLY_CERT_DOWNLOAD_FAILED)
            }
        }
    }

    /**
     * @return 返回错误原因，成功返回 `success`
     */
    suspend fun createCert(isForce: Boolean): String? {
        // All storage, native and network work runs on the IO dispatcher; error reporting hops to
        // Main.
        return withContext(Dispatchers.IO) {
            if (isForce) {
                // Forcing calls clearAll before the CSR is read, so a fresh CSR is generated
                // whenever that leaves none stored.
                mCertRequestSp.clearAll()
            }
            var csr = mCertRequestSp.getCsr()
            if (TextUtils.isEmpty(csr)) {
                // 申请证书，如果没有CSR，先创建CSR
                val wifiCertInfoPreference = WifiCertInfoStore()
                val bean = wifiCertInfoPreference.loadCertInfo()
                // This clears the flag that saveCsrInfo sets on a street-address change, and it
                // does so before the email check, so the flag is cleared even if creation then
                // fails.
                wifiCertInfoPreference.store.encode("key_did_change", false)

                // Without an email no CSR is generated and the stored value read above is used as
                // it is.
                if (TextUtils.isEmpty(bean.email)) {
                    Logger2.logError(
                        logTag,
                        "cert info not prepared! bean = $bean",
                        null
                    )
                } else {
                    var csrInfo: String? = null
                    try {
                        // The email is passed both as the first and as the seventh argument; the
                        // result is expected to be the CSR and the private key joined by a pipe.
                        csrInfo = Wireguard.createCSR0(
                            bean.email,
                            bean.department,
                            bean.organization,
                            bean.city,
                            bean.state,
                            bean.country,
                            bean.email,
                            bean.streetAddress
                        )
                    } catch (e: Exception) {
                        Logger2.logError(logTag, "failed to createCSR0", e)
                    }

                    if (csrInfo.isNullOrEmpty()) {
                        Logger2.logError(logTag, "createCert csr empty",null)
                    } else {
                        bean.email?.let {
                            mCertRequestSp.store.edit().putString(mCertRequestSp.keyEmail, it).apply()
                        }

                        // Splits on a literal pipe: "A|B" gives two parts, "A" gives one
                        // (getOrNull(1) is then null) and "A|B|C" gives three, which the check
                        // below rejects.
                        val certArr =
                            csrInfo.split("\\|".toRegex()).toTypedArray()
                        this@EmployeeWifiViewModel.csr = certArr[0]
                        privateKey = certArr.getOrNull(1)

                        Logger2.logTrace(logTag)
                        // Only exactly two non-empty parts are persisted; any other shape is
                        // logged and the local csr keeps its earlier value.
                        if (certArr.size != 2 || TextUtils.isEmpty(certArr[0]) || TextUtils.isEmpty(
                                certArr[1]
                            )
                        ) {
                            val message = "certArr size = ${certArr.size} " +
                                    "csr empty ? = ${
                                        TextUtils.isEmpty(
                                            certArr[0]
                                        )
                                    } " +
                                    "private key empty ? = ${
                                        TextUtils.isEmpty(
                                            certArr.getOrNull(1)
                                        )
                                    }"
                            Logger2.logError(logTag,message, null)
                        } else {
                            val newCsr = certArr[0]
                            try {
                                mCertRequestSp.store.edit().putString(mCertRequestSp.keyCsr, newCsr).apply()
                            } catch (e: Exception) {
                                Logger2.logError(mCertRequestSp.tag, "failed to save csr = $newCsr", e)
                            }
                            try {
                                mCertRequestSp.store.edit().putString(mCertRequestSp.keyPrivateKey, certArr[1]).apply()
                            } catch (e: Exception) {
                                Logger2.logError(mCertRequestSp.tag, "failed to save private key", e)
                            }
                            // Stored as whole seconds in text: 1700000000123 ms becomes
                            // "1700000000".
                            val createTime = "" + System.currentTimeMillis() / 1000
                            try {
                                mCertRequestSp.store.edit().putString(mCertRequestSp.keyCreateTime, createTime).apply()
                            } catch (e: Exception) {
                                Logger2.logError(mCertRequestSp.tag, "failed to save create time = $createTime", e)
                            }
                            csr = certArr[0]
                        }
                    }
                }
            }
            // Only a null CSR stops here; the value is sent to the server as a "csr" JSON field.
            if (csr == null) {
                Logger2.logError(logTag, "failed to create csr",null)
                return@withContext "failed"
            }
            val param = ResponseData()
            param.set("csr", csr)
            val body = createJsonRequestBody(param.toString())
            var result: BaseResponse<CommonStringResultBean>? = null
            try {
                // A thrown error is reported on Main with the flag true, and result stays null, so
                // the method returns null.
                result = api.createCert(body)
            } catch (t: Throwable) {
                Logger2.logError(logTag,"create cert launch request error",t)
                withContext(Dispatchers.Main) {
                    handleNetworkError(t, null, true)
                }
            }
            // Set whether the request succeeded or threw, so applyCert's 300000 ms reuse window
            // counts from any attempt.
            TopGoApplication.lastCreateCertTime = System.currentTimeMillis()
            result?.let {
                Logger2.logInfo(logTag, "create cert result $it")
                // A non-zero code is reported but does not stop the method; its data is still
                // returned.
                if (it.code != 0) {
                    withContext(Dispatchers.Main) {
                        handleNetworkError(ActionError(it.code, it.message, it.action))
                    }
                }
            }
            result?.data?.result
        }
    }

    /**
     * Returns "success" or "failed"; it needs a cert id that applyCert or an earlier run saved.
     */
    suspend fun downloadAndSaveCert(): String {
        val certId = mCertRequestSp.getCertId()
        if (certId.isNullOrEmpty()) {
            Logger2.logError(logTag,"downloadAndSaveCert certId is empty",null)
            return "failed"
        }
        val rootCert = mCertRequestSp.getRootCert()
        // A stored root cert means the bundle is treated as already saved, so no request is made.
        if (!TextUtils.isEmpty(rootCert)) {
            return "success"
        }
        return withContext(Dispatchers.IO) {
            var certResult: BaseResponse<WifiCertResponseInfoBean>? = null
            try {
                certResult = api.downloadCert(certId)
            } catch (t: Throwable) {
                Logger2.logError(logTag, "launch request error", t)
                withContext(Dispatchers.Main) {
                    handleNetworkError(t, null, true)
                }
            }
            certResult?.let {
                if (it.code != 0) {
                    withContext(Dispatchers.Main) {
                        handleNetworkError(ActionError(it.code, it.message, it.action))
                    }
                }
            }
            val certData = certResult?.data
            if (certData != null) {
                // Both root_cert and cert_chain must be present; either missing fails without
                // touching storage.
                if (!certData.root_cert.isNullOrEmpty() && !certData.cert_chain.isNullOrEmpty()) {
                    val savedPrivateKey = try {
                        // Reads the persisted key rather than the privateKey field, which is null
                        // in a freshly created ViewModel.
                        mCertRequestSp.store.getString(mCertRequestSp.keyPrivateKey, null)
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to get private key", e)
                        null
                    }
                    val resultStr = try {
                        Wireguard.generateWifiP12Cert(
                            savedPrivateKey,
                            certData.root_cert,
                            certData.cert_chain
                        )
                    } catch (e: Exception) {
                        Logger2.logError(logTag,"downloadAndSaveCert failed to generateWifiP12Cert",e)
                        null
                    }

                    if (TextUtils.isEmpty(resultStr)) {
                        Logger2.logError(logTag, "downloadAndSaveCert resultStr is empty",null)
                        return@withContext "failed"
                    }

                    val resultArr = resultStr!!
                        .split("\\|".toRegex()).toTypedArray()
                    // The native result must split into exactly seven pipe-separated fields;
                    // indices 0, 1, 2, 5 and 6 are stored and 3 and 4 are not read. The log
                    // reports the string length, not the field count.
                    if (resultArr.size != 7) {
                        Logger2.logError(logTag,
                            "resultArr length=${resultStr.length}",
                            null
                        )
                        return@withContext "failed"
                    }
                    val newRootCert = certData.root_cert
                    if (newRootCert != null) {
                        try {
                            // Each field is saved in its own try, so one failed write is logged
                            // and the others still run.
                            mCertRequestSp.store.edit().putString(mCertRequestSp.keyRootCert, newRootCert).apply()
                        } catch (e: Exception) {
                            Logger2.logError(mCertRequestSp.tag, "failed to save rootCert = $newRootCert", e)
                        }
                    }
                    try {
                        mCertRequestSp.store.edit().putString(mCertRequestSp.keyPk12, resultArr[0]).apply()
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to save pk12", e)
                    }
                    val serialNumber = resultArr[1]
                    try {
                        mCertRequestSp.store.edit().putString(mCertRequestSp.keySerialNumber, serialNumber).apply()
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to save serial number = $serialNumber", e)
                    }
                    val aki = resultArr[2]
                    try {
                        mCertRequestSp.store.edit().putString(mCertRequestSp.keyAki, aki).apply()
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to save aki = $aki", e)
                    }
                    val notBeforeTime = resultArr[5]
                    try {
                        mCertRequestSp.store.edit().putString(mCertRequestSp.keyNotBeforeTime, notBeforeTime).apply()
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to save notBeforeTime = $notBeforeTime", e)
                    }
                    val notAfterTime = resultArr[6]
                    try {
                        mCertRequestSp.store.edit().putString(mCertRequestSp.keyNotAfterTime, notAfterTime).apply()
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to save notAfterTime = $notAfterTime", e)
                    }
                    // 不要再使用私钥
                    try {
                        // Removed only after every other field is written, so an early return
                        // above leaves the key for a retry.
                        mCertRequestSp.store.edit().remove(mCertRequestSp.keyPrivateKey).apply()
                    } catch (e: Exception) {
                        Logger2.logError(mCertRequestSp.tag, "failed to remove private key", e)
                    }
                } else {
                    Logger2.logError(logTag,"downloadAndSaveCert cert download data is not valid, data = $certData",null)
                    return@withContext "failed"
                }
            } else {
                Logger2.logError(logTag,"downloadAndSaveCert cert is empty ",null)
                return@withContext "failed"
            }
            return@withContext "success"
        }
    }

    /**
     * Returns the last status seen within the window, or null when no CSR is stored or the last
     * attempt threw.
     */
    suspend fun queryCertApplyStatus(): WifiCertApplyStatusBean? {
        return withContext(Dispatchers.IO) {
            val csr: String? = mCertRequestSp.getCsr()
            if (csr.isNullOrEmpty()) {
                return@withContext null
            }
            val param = ResponseData()
            param.set("csr", csr)
            mWifiCertApplyStartTime = System.currentTimeMillis()

            var result: BaseResponse<WifiCertApplyStatusBean>? = null

            // Polls every 5000 ms for up to 30000 ms: requests near 0, 5, 10, 15, 20 and 25 s,
            // then a last delay before the window check fails. The loop exits early once
            // apply_status is 1.
            while (System.currentTimeMillis() - mWifiCertApplyStartTime < 30000) {
                val body = createJsonRequestBody(param.toString())
                try {
                    result = api.getCertApplyStatus(body)
                } catch (t: Throwable) {
                    Logger2.logError(logTag, "launch request error", t)
                    withContext(Dispatchers.Main) {
                        handleNetworkError(t, null, true)
                    }
                    // Cleared so that a response from an earlier iteration is not taken as the
                    // current one.
                    result = null
                }
                Logger2.logInfo(logTag, "queryCertApplyStatus result = $result")
                val data = result?.data
                if (data != null && data.apply_status == 1) {
                    break
                }
                delay(5000)
            }
            // Only the final response's code is reported, not the code of each poll.
            result?.let {
                if (it.code != 0) {
                    withContext(Dispatchers.Main) {
                        handleNetworkError(ActionError(it.code, it.message, it.action))
                    }
                }
            }
            result?.data
        }
    }

    fun refreshPassword() {
        // The launch helper posts the fetched setting into refreshPasswordResult.
        launch({
            api.getWifiSetting()
        }, refreshPasswordResult)
    }

    fun resetEmployeePassword() {
        // withLoading asks the helper to show a loading state while the reset request runs.
        launchT({
            api.resetEmployeeWifi()
        }, resetResult, withLoading = true)
    }

    fun resetWiredPassword() {
        launchT({
            api.resetWiredNetwork()
        }, resetResult, withLoading = true)
    }

    /**
     * Saves the server-provided subject fields that createCert later reads to build a CSR.
     */
    fun saveCsrInfo(settingBean: WifiSettingBean.EmployeeSetting) {
        val streetAddress = Logger2.getStreetAddress(TopGoApplication.appContext)
        val wifiCertInfoStore = WifiCertInfoStore()
        val bean = wifiCertInfoStore.loadCertInfo()
        // The change flag is set only when an earlier address was stored and differs, so a first
        // save never sets it.
        if (!TextUtils.isEmpty(bean.streetAddress)
            && bean.streetAddress != streetAddress
        ) {
            wifiCertInfoStore.store.encode("key_did_change", true)
        }
        val wifiCertInfoBean = settingBean.csrInfo
        // The locally derived street address replaces whatever value came with the server's
        // csrInfo.
        wifiCertInfoBean?.streetAddress = streetAddress
        Logger2.logTrace(logTag)
        if (wifiCertInfoBean != null) {
            // commit writes synchronously on the caller's thread; a null csrInfo leaves the stored
            // fields untouched.
            try {
                wifiCertInfoStore.store.edit().putString("key_ci_country", wifiCertInfoBean.country)
                    .putString("key_street_address", wifiCertInfoBean.streetAddress)
                    .putString("key_ci_city", wifiCertInfoBean.city)
                    .putString("key_ci_department", wifiCertInfoBean.department)
                    .putString("key_ci_state", wifiCertInfoBean.state)
                    .putString("key_ci_organization", wifiCertInfoBean.organization)
                    .putString("key_ci_email", wifiCertInfoBean.email)
                    .putString("key_ci_user_id", wifiCertInfoBean.user_id)
                    .commit()
            } catch (e: Exception) {
                Logger2.logError("WifiCertInfoPreference", "[-] failed to save saveCertInfo", e)
            }
        }
    }

    fun getCertStatus(errorCallBack: ((Throwable) -> Unit)? = null) {
        val certId = mCertRequestSp.getCertId()
        val serialNumber: String? = try {
            mCertRequestSp.store.getString(mCertRequestSp.keySerialNumber, null)
        } catch (e: Exception) {
            Logger2.logError(mCertRequestSp.tag, "failed to get serial number", e)
            null
        }
        val aki: String? = try {
            mCertRequestSp.store.getString(mCertRequestSp.keyAki, null)
        } catch (e: Exception) {
            Logger2.logError(mCertRequestSp.tag, "failed to get aki", e)
            null
        }
        // Without a stored cert id no request is made and errorCallBack is never called.
        certId?.let { id ->
            launch({
                api.getCertStatus(id, serialNumber, aki)
            }, certStatus, errorCallBack)
        }
    }

    fun loadPwdWifiSetting() {
        // Shares cacheKey "/api/v1/wifi" with getWifiSetting, so both read and write the same
        // cached response; the TypeToken tells the helper how to deserialize it.
        launchWithCacheShowOne({
            api.getWifiSetting()
        }, pwdWifiSetting, cacheKey = "/api/v1/wifi",
            type = object : TypeToken<BaseResponse<WifiSettingBean>>() {}.type)
    }

    fun getWifiSetting(swallowException: Boolean = false) {
        // swallowException true passes handleErr false to the helper; the cache key and type match
        // loadPwdWifiSetting.
        launchWithCacheShowOne({
            api.getWifiSetting()
        }, wifiSetting, handleErr = !swallowException, cacheKey = "/api/v1/wifi",
            type = object : TypeToken<BaseResponse<WifiSettingBean>>() {}.type)
    }
}
