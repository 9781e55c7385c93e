/*
 * Backs the home screen by loading user info, VPN settings, lab list, apps, banners, OTP info, MFA
 * push info, tenant config and feature flags into LiveData holders that the UI observes. Some of
 * these requests go through RxHelper.requestWithCache, keyed by API path with a ResultCallback,
 * and the rest go through the launch helpers inherited from RequestViewModel. OTP accounts from
 * otpauth URLs are written to AccountDb, and scanned URLs and the account count are mirrored in an
 * MMKV store named from the activation-code host and the login user id, which getCustomOtpCount
 * reads back. initVpnSpeedList sizes a list of speed samples to fit the screen width.
 */
package com.bytedance.topgo.viewmodel

import unnamed.CacheManager
import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.bean.BannerListBean
import com.bytedance.topgo.bean.FlagResultListBean
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.MfaPushInfoBean
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.network.BaseResponse
import com.google.gson.reflect.TypeToken
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.AccountDbProvider
import unnamed.ApiRepository
import retrofit2.Response
import unnamed.CollectionUtils
import unnamed.ConfigApi
import unnamed.DigestUtils
import unnamed.DisplayUtils
import androidx.lifecycle.MutableLiveData
import unnamed.Logger2
import unnamed.OtpUrlParser
import unnamed.RequestViewModel
import unnamed.ResultCallback
import unnamed.RxHelper
import unnamed.ServiceLocator
import unnamed.VpnApi

class HomeViewModel(application: Application) : RequestViewModel(application) {

    @JvmField
    val TAG = "HomeViewModel"

    var userInfo = MutableLiveData<UserInfo>()
    var labList = MutableLiveData<List<LabInfoBean>>()
    var settingInfo = MutableLiveData<VpnSettingBean>()
    /**
     * Supplies the Rx observables handed to RxHelper.requestWithCache, while the lazily created
     * api and configApi below feed the coroutine launch helpers.
     */
    private val mRespository: ApiRepository = ApiRepository.Holder.INSTANCE

    /**
     * Created through ServiceLocator on first access only, so building the view model makes no
     * service instance.
     */
    val api: VpnApi by lazy { ServiceLocator.getInstance().create(VpnApi::class.java) }
    val configApi: ConfigApi by lazy { ServiceLocator.getInstance().create(ConfigApi::class.java) }

    /**
     * Holds the whole Retrofit Response around the BaseResponse, unlike settingInfo, which
     * getSetting fills with the unwrapped bean.
     */
    var settingAndOtpTime = MutableLiveData<Response<BaseResponse<VpnSettingBean>>>()
    var otpInfo = MutableLiveData<LoginResult>()
    val appList = MutableLiveData<ApplicationListBean>()

    var vpnEnable = MutableLiveData<Boolean>()
    var vpnStatus = MutableLiveData<Int>()

    var vpnSplitOnly = false

    var currentVpnMode = VpnInfoBean.VpnMode.SPLIT.mode
    var currentVpnNode = "Auto"

    /**
     * Stays null until initVpnSpeedList(true) runs; initVpnSpeedList(false) resets values in place
     * and never creates the list.
     */
    var vpnSpeedList: LinkedList<Float>? = null

    /**
     * Horizontal spacing in pixels between chart points, computed in initVpnSpeedList from the
     * usable screen width.
     */
    var onePontDistance = 0f

    var banner = MutableLiveData<BannerListBean>()

    var isVpnOn = false

    var isAlreadyShowNeworkChangeTips = false

    var isHiddenFeedback = false

    var reportClickBannerResult = MutableLiveData<com.bytedance.topgo.network.BaseResponse<Any>>()

    var otpAddResult = MutableLiveData<String>()

    val mfaPushInfo = MutableLiveData<List<MfaPushInfoBean>>()

    val tenantConfigInfo = MutableLiveData<TenantConfigBean>()

    val flagResultBean = MutableLiveData<FlagResultListBean>()

    fun getTenantConfig() {
        launch ({ api.getTenantConfig() }, tenantConfigInfo)
    }

    fun getSetting() {
        // A failure only goes to handleNetworkError, so settingInfo keeps whatever value it last
        // had.
        RxHelper.requestWithCache<VpnSettingBean>("/api/setting", object : TypeToken<BaseResponse<VpnSettingBean>>() {}.type, mRespository.api.getVpnSetting(), object:
            ResultCallback(this@HomeViewModel) {
            override fun loadSuccess(o: Any?) {
                val settingBean = o as VpnSettingBean?
                settingInfo.value = settingBean
            }

            override fun loadFail(error: Throwable) {
                handleNetworkError(error, false)
            }
        })
    }

    fun getFeatureFlagConfig() {
        // The request body is the JSON object {"prefix":"common.config.client"}, sent as a JSON
        // request body and cached under the feature-flag path.
        val body = JSONObject()
        body.put("prefix", "common.config.client")
        launchWithCacheShowOne({
            configApi.reportFeatureFlags(body.toString().createJsonRequestBody())
        },
            flagResultBean, cacheKey = "/api/emgr/feature_flag/result",
            type = object : TypeToken<BaseResponse<FlagResultListBean>?>() {}.type)
    }

    fun getUserInfo() {
        val callback = object :
            ResultCallback(this@HomeViewModel) {
            private var delivered = false

            override fun loadSuccess(o: Any?) {
                delivered = true
                userInfo.value = o as UserInfo?
            }

            override fun loadFail(error: Throwable) {
                handleNetworkError(error, false)
                // A failure clears userInfo only when no cached copy was delivered first.
                if (!delivered) userInfo.value = null
            }
        }
        // cached copy first, then the network result which is written back to the cache
        RxHelper.requestWithCache<UserInfo>("/api/info/me", object : TypeToken<BaseResponse<UserInfo>>() {}.type, mRespository.api.getUserInfo(), callback)
    }

    fun refreshSettingAndOTPTime() {
        launchT({ api.getSetting() }, settingAndOtpTime)
    }

    fun getLabList() {
        RxHelper.requestWithCache<List<LabInfoBean>>("/api/lab", object : TypeToken<BaseResponse<List<LabInfoBean>>>() {}.type, mRespository.api.getLabList(), object:
            ResultCallback(this@HomeViewModel) {
            override fun loadSuccess(o: Any?) {
                val list = o as List<LabInfoBean>?
                labList.value = list
            }

            override fun loadFail(error: Throwable) {
                // Prints the stack trace as well as handing the error to handleNetworkError;
                // labList is left unchanged on failure.
                error.printStackTrace()
                handleNetworkError(error, false)
            }
        })
    }

    fun getApps() {
        launch({ api.getApplicationList() }, appList)
    }

    fun getBanner() {
        launch({ api.getBanner() }, banner)
    }

    fun getOtp(onError: ((Throwable) -> Unit)? = null) {
        // onError defaults to null and is passed through as errorCallBack; otpInfo is the holder
        // for a successful result.
        launch({ api.getOtp() }, otpInfo, errorCallBack = onError)
    }

    var vpnQpsQueue: Queue<Float> = LinkedList()

    fun reportClickBanner(link: String) {
        launchT({ api.clickBanner(link) }, reportClickBannerResult)
    }

    fun saveCustomOtpUrl(otpUrl: String, priority: Int) {
        // Runs on the caller's thread and has no checks on algorithm, digits, period or account
        // count, and it does not touch the MMKV mirror, so getCustomOtpCount does not see accounts
        // added here. Any parse or database exception is logged and swallowed.
        try {
            Logger2.logInfo(TAG, "saveCustomOtpUrl by adjust otp")
            val enableMd5OtpUrl = Uri.decode(otpUrl)
            val uri = Uri.parse(enableMd5OtpUrl)
            val algorithm = uri.getQueryParameter("algorithm")
            val name = OtpUrlParser.getName(otpUrl)
            val secret = uri.getQueryParameter("secret")
            val ciissuer = OtpUrlParser.getIssuer(otpUrl)
            val digits = uri.getQueryParameter("digits")
            val period = uri.getQueryParameter("period")
            val accountDb = AccountDbProvider.getAccountDb()
            // An account with the same secret and algorithm already present makes this a silent
            // no-op, with no result posted.
            if (accountDb.isExist(secret, algorithm)) {
                return
            }

            // Trims leading and trailing characters up to and including space, so control
            // characters are removed as well as blanks.
            val otp = ciissuer?.trim { it <= ' ' }

            accountDb.add(otp, name, secret, algorithm, 0, priority, digits, period)
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] saveCustomOtpUrl failed to parse otp algorithm ", e)
        }
    }

    fun saveOtpByScan(otpUrl: String, order: Int) {

        Logger2.logTrace(TAG)

        // URLs without the otpauth scheme are ignored with no result posted, so observers of
        // otpAddResult get nothing.
        if (otpUrl.startsWith("otpauth://")) {
            viewModelScope.launch {
                // The whole import runs on the IO dispatcher, so every outcome goes out through
                // postValue instead of setting the value directly.
                withContext(Dispatchers.IO) {

                    try {

                        // The URL is decoded once before the query parameters are read, but name
                        // and issuer below come from the raw otpUrl.
                        val decodedUrl = Uri.decode(otpUrl)
                        val uri = Uri.parse(decodedUrl)
                        val algorithm = uri.getQueryParameter("algorithm")
                        val digits = uri.getQueryParameter("digits")
                        val period = uri.getQueryParameter("period")
                        val host = uri.authority

                        // A parameter that is empty counts as supported, so only an explicit
                        // unusual value is rejected. For example, algorithm=SHA224 or digits=8
                        // fails, and so does an authority of hotp, because only totp is accepted.
                        var unSupport = !TextUtils.isEmpty(algorithm)
                                && algorithm != "SHA256"
                                && algorithm != "SHA1"
                                && algorithm != "SHA512"
                                && algorithm != "MD5"
                        unSupport =
                            unSupport || (!TextUtils.isEmpty(digits) && digits != "6") || (!TextUtils.isEmpty(period) && period != "30")
                        unSupport = unSupport || host != "totp"
                        if (unSupport) {
                            otpAddResult.postValue(getResourceString(R.string.otp_not_support))
                            return@withContext
                        }

                        val accountDb = AccountDbProvider.getAccountDb()
                        val cursor = accountDb.queryAll()
                        // The cursor is closed in finally even if reading count throws; a null
                        // cursor counts as 0.
                        val allCount = try {
                            cursor?.count ?: 0
                        } finally {
                            AccountDb.closeCursor(cursor)
                        }

                        // at most 6 OTP accounts
                        if (allCount >= 6) {
                            otpAddResult.postValue(getResourceString(R.string.otp_overflow))
                            return@withContext
                        }

                        val name = OtpUrlParser.getName(otpUrl)
                        val secret = uri.getQueryParameter("secret")
                        val ciissuer = OtpUrlParser.getIssuer(otpUrl)

                        // Without a secret no account can be generated, so this is reported with
                        // the same not-supported message.
                        if (TextUtils.isEmpty(secret)) {
                            otpAddResult.postValue(getResourceString(R.string.otp_not_support))
                            return@withContext
                        }

                        // Duplicates are matched on secret plus algorithm, so the same secret
                        // under a different algorithm is stored as a new account.
                        if (accountDb.isExist(secret, algorithm)) {
                            otpAddResult.postValue(getResourceString(R.string.otp_repeat))
                            return@withContext
                        }
                        val otp = ciissuer?.trim { it <= ' ' }

                        accountDb.add(otp, name, secret, algorithm, 0, order, digits, period)

                        // Read after the insert, so the stored count includes the account just
                        // added.
                        val activeAllCount = accountDb.getCount()

                        // An activation code given as an https URL is reduced to its host, so the
                        // MMKV store id is the same whether the code was stored as a URL or a bare
                        // host.
                        var corpcode: String? = CacheManager.getInstance().getGlobalString("activate_code", "")
                        if (!TextUtils.isEmpty(corpcode) && corpcode!!.startsWith("https://")) {
                            corpcode = Uri.parse(corpcode).host
                        }
                        val mmkv = MMKV.mmkvWithID(
                            "otp_" + corpcode + "_" + CacheManager.getInstance().getLoginString("ur_id", ""),
                            MMKV.SINGLE_PROCESS_MODE,
                            AccountDb.DEFAULT_PWD
                        )
                        var urls = ArrayList<String>()
                        val json = mmkv.decodeString("otp_urls", "")
                        if (json != null && json.isNotEmpty()) {
                            try {
                                // If the stored JSON fails to parse, urls stays empty, and the
                                // encode below replaces the stored list with just the new URL.
                                urls = TopGoApplication.getGson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
                            } catch (e: Exception) {
                                Logger2.logError("OtpCustomPreference", "get otp url parse failed", e)
                            }
                        }
                        // newest url goes first
                        urls.add(0, otpUrl)
                        val otpJson = TopGoApplication.getGson().toJson(urls)
                        mmkv.encode("otp_urls", otpJson)
                        mmkv.encode("otp_count", activeAllCount)
                        // Success is signalled with the literal "success", while every failure
                        // posts a localized resource string.
                        otpAddResult.postValue("success")
                    } catch (e: Exception) {
                        // Any exception during parsing, lookup or storage is reported to the user
                        // as unsupported.
                        otpAddResult.postValue(getResourceString(R.string.otp_not_support))
                        Logger2.logError(TAG, "[-] failed to parse otp algorithm ", e)
                    }
                }
            }
        }
    }

    fun getMfaPushInfo() {
        launch({ api.getMfaPushInfo() }, mfaPushInfo)
    }

    fun getCustomOtpCount(): Int {
        // Builds the same MMKV id as saveOtpByScan, so it reads the count that the most recent
        // scan stored.
        var corpcode: String? = CacheManager.getInstance().getGlobalString("activate_code", "")
        if (!TextUtils.isEmpty(corpcode) && corpcode!!.startsWith("https://")) {
            corpcode = Uri.parse(corpcode).host
        }
        val mmkv = MMKV.mmkvWithID(
            "otp_" + corpcode + "_" + CacheManager.getInstance().getLoginString("ur_id", ""),
            MMKV.SINGLE_PROCESS_MODE,
            AccountDb.DEFAULT_PWD
        )
        // Returns 0 when no scan has stored a count yet.
        return mmkv.decodeInt("otp_count", 0)
    }

    fun initVpnSpeedList(isVpnOn: Boolean) {
        if (isVpnOn) {
            vpnSpeedList = LinkedList()
            // Starts with ten baseline samples of 0.1 before fitting the count to the width.
            for (i in 0..9) {
                vpnSpeedList!!.add(0.1f)
            }
            // Usable width is the screen width minus two 16-dip margins and one 20-dip inset.
            val availableWidth =
                Logger2.getScreenWidth(TopGoApplication.getInstance()) - 2 * TopGoApplication.getInstance().resources.getDimension(R.dimen.dimen_16_dip) - TopGoApplication.getInstance().resources.getDimension(
                    R.dimen.dimen_20_dip)
            // With n points there are n+1 gaps. For a usable width of 1000px and 18dp = 54px,
            // spacing starts at 1000/11 ≈ 90.9, and the loop adds points up to 18, where 1000/19 ≈
            // 52.6 ≤ 54.
            onePontDistance = availableWidth / (vpnSpeedList!!.size + 1)
            // add points until their spacing is no more than 18dp
            while (onePontDistance > DisplayUtils.dp2px(TopGoApplication.getInstance(), 18f)) {
                vpnSpeedList!!.add(0.1f)
                onePontDistance = availableWidth / (vpnSpeedList!!.size + 1)
            }
            // Appended after the spacing is fixed, so the example above ends with 19 samples while
            // onePontDistance still reflects 18.
            vpnSpeedList!!.add(0.1f)
        } else {
            // When the VPN is off, an existing list keeps its length and every sample is reset to
            // the 0.1 baseline.
            if (!CollectionUtils.isEmpty(vpnSpeedList)) {
                for (i in 0 until vpnSpeedList!!.size) {
                    vpnSpeedList!!.set(i, 0.1f)
                }
            }
        }
    }

    companion object {

        /**
         * Note the argument order is end before start: value 5 with end 10 and start 0 gives 0.5.
         * Equal end and start divide by zero, which gives Infinity or NaN.
         */
        fun inverseLerp(value: Float, end: Float, start: Float): Float {
            return (value - start) / (end - start)
        }

        @JvmField
        var timeDiff: Long = 0
    }
}
