/*
 * Runs the signed-in home screen. It builds the drawer and the navigation host, starts many
 * requests through its view models, and reacts to each LiveData result: it writes CacheManager or
 * MMKV state, refreshes the drawer menu or HomeFragment, or opens dialogs and other activities.
 * The SaveOtp companion reads the stored otpauth URL and writes the parsed account into the OTP
 * database, and the user-info and OTP-info observers call into it. Deep links arrive through
 * onCreate and onNewIntent and go through performSchema. EventBus, the network listener and a
 * self-rescheduling Handler timer are set up in onCreate and cleared in onDestroy; VPN calls go
 * through vpnOperator, which stays null until initVpnOperator runs.
 */
package com.bytedance.topgo.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.HomeMenuAdapter
import com.bytedance.topgo.activity.common.CommonWebviewActivity
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.base.UpgradeWrapperActivity
import com.bytedance.topgo.base.cast.CastSourceManager
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.base.vpn.OtpSyncHelper
import com.bytedance.topgo.base.vpn.VpnLocationPingManager
import com.bytedance.topgo.base.vpn.VpnOperatorImplKt
import com.bytedance.topgo.bean.ActivateInfoBean
import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.ApmConfigBean
import com.bytedance.topgo.bean.CastConfigBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.FlagResultListBean
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.bean.HomeMenuItem
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.bean.SdkConfigBean
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.UploadLogResultBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.bean.WifiScanResultBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.bean.WsLogCollectBean
import com.bytedance.topgo.bean.protobuf.KnockBean
import com.bytedance.topgo.fragment.GuestWifiDialogFragment
import com.bytedance.topgo.fragment.HomeFragment
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.network.error.ActionError
import com.bytedance.topgo.service.ReportInternalIpService
import com.bytedance.topgo.service.UpgradeVersionService
import com.bytedance.topgo.utils.NetworkUtils
import com.bytedance.topgo.viewmodel.ActivateViewModel
import com.bytedance.topgo.viewmodel.AgreementViewmodel
import com.bytedance.topgo.viewmodel.ApmViewModel
import com.bytedance.topgo.viewmodel.CastViewModel
import com.bytedance.topgo.viewmodel.DeviceInfoReportViewModel
import com.bytedance.topgo.viewmodel.EmployeeWifiViewModel
import com.bytedance.topgo.viewmodel.GuestWifiViewModel
import com.bytedance.topgo.viewmodel.HomeViewModel
import com.bytedance.topgo.viewmodel.SdkConfigViewModel
import com.bytedance.topgo.viewmodel.SecurityConfigViewModel
import com.bytedance.topgo.viewmodel.SpaViewModel
import com.bytedance.topgo.widget.CorpLinkAppWidgetProvider
import com.bytedance.topgo.xiaomi.viewmodel.MiCasViewModel
import com.mi.oa.R
import com.tencent.mmkv.MMKV

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Cookie
import okhttp3.HttpUrl

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

import unnamed.AccountDbProvider
import unnamed.ActivityMainBinding
import unnamed.ActivityViewModelFactory
import unnamed.ApmEventCacheStore
import unnamed.ApmLogWriter
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.CorpCertPreference
import unnamed.CommonDialog
import unnamed.ComponentHolder
import unnamed.DomainSwitchEvent
import unnamed.DisasterToleranceManager
import unnamed.FeatureFlags
import unnamed.FileUtils
import unnamed.GlobalConfig
import unnamed.InstallApkEvent
import unnamed.LogCollectManager
import unnamed.Logger2
import unnamed.NetworkStateUtils
import unnamed.OtpConfig
import unnamed.OtpUrlParser
import unnamed.PreferenceUtil
import unnamed.PushDeviceTokenEvent
import unnamed.PushInitHandlerImpl
import unnamed.Callback
import unnamed.SignUtils
import unnamed.MmkvAuthStore
import unnamed.MainHandler
import unnamed.UpgradeFailEvent
import unnamed.UpgradePreference
import unnamed.UpgradeProgressEvent
import unnamed.VibrateChangeEvent
import unnamed.VpnModeChangeEvent
import unnamed.VpnSelectedPreference
import unnamed.WebSocketManager
import unnamed.WifiConfigDoneEvent
import unnamed.WifiUtils

/**
 * Implements the VPN permission callback and the network status listener. The network listener is
 * registered at the end of onCreate and unregistered in onDestroy, so onConnected and
 * onDisconnected only arrive in between.
 */
class MainActivity : UpgradeWrapperActivity(), VpnOperatorImplKt.OnPermissionCallback,
    NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * The companion is named SaveOtp, so callers write MainActivity.SaveOtp. Its methods use no
     * activity fields. They read everything from CacheManager and MMKV, and initViewModel and
     * performDefaultOtp call them without any activity state.
     */
    companion object SaveOtp {

        /**
         * Launched on GlobalScope, so the work is not tied to this activity's lifecycle.
         * runCatching swallows a failure of the cache write, so the OTP save still runs. doneCb,
         * when given, gets saveOtp2Db's true/false result on the main thread.
         */
        fun saveUserInfo(userInfo: UserInfo?, otpOrder: String?, doneCb: Callback<Boolean>?) {
            GlobalScope.launch {
                // The signed-in user is kept (the "lgn" flag the launcher and widgets read), as saveUserInfoCoroutine does.
                runCatching { CacheManager.getInstance().saveUserInfo(userInfo) }
                val success = saveOtp2Db()
                withContext(Dispatchers.Main) {
                    doneCb?.onCallback(success)
                }
            }
        }

        /**
         * Same path as saveUserInfo but skips the user-info write. performDefaultOtp uses it after
         * it stores a new otp URL, and the callback refreshes the OTP card.
         */
        fun saveLocalOtp(doneCb: Callback<Boolean>) {
            GlobalScope.launch {
                val success = saveOtp2Db()
                withContext(Dispatchers.Main) {
                    doneCb.onCallback(success)
                }
            }
        }

        @Synchronized
        fun saveOtp2Db(): Boolean {
            var extractedSecretDigest: String? = null
            val url: String? = CacheManager.getInstance().getLoginString("otp", null)
            // Null or empty login "otp" ends here, before any parsing or database access.
            if (TextUtils.isEmpty(url)) {
                return false
            }
            // The URL is percent-decoded before parsing, so an encoded query still yields its
            // parameters. digits and period stay null when absent and are passed to saveSecret
            // unchanged.
            val extractedUri = Uri.parse(Uri.decode(url))
            val digits = extractedUri.getQueryParameter("digits")
            val period = extractedUri.getQueryParameter("period")
            val extractedUrl: String? = OtpUrlParser.getName(url!!)
            var extractedSecret: String? = null
            if (url != null && url.startsWith("otpauth://")) {
                try {
                    extractedSecret = Uri.parse(Uri.decode(url)).getQueryParameter("secret")
                } catch (e: Exception) {
                    Logger2.logError("OtpUrlParser", "[-] failed to pase otp secret ", e)
                }
            }
            val extractedInputName: String? = OtpUrlParser.getIssuer(url)
            // The algorithm parameter is read the same way and becomes the digest passed to
            // saveSecret; it stays null when the URL lacks it.
            if (url != null && url.startsWith("otpauth://")) {
                try {
                    extractedSecretDigest = Uri.parse(Uri.decode(url)).getQueryParameter("algorithm")
                } catch (e: Exception) {
                    Logger2.logError("OtpUrlParser", "[-] failed to pase otp secret ", e)
                }
            }
            var companyCode: String? = CacheManager.getInstance().getGlobalString("activate_code", "")
            if (!TextUtils.isEmpty(companyCode)) {
                if (companyCode!!.startsWith("https://")) {
                    val uri = Uri.parse(companyCode)
                    companyCode = uri.host
                }
            }
            val userId = CacheManager.getInstance().getLoginString("ur_id", "")
            // Opens an encrypted single-process MMKV store whose id joins company and user.
            // Company "a.example" and user id "42" give "otp_a.example_42". Only default_otp_order
            // is read from it, and it falls back to 0 when the key was never written.
            val mmkv = MMKV.mmkvWithID("otp_" + companyCode + "_" + userId, MMKV.SINGLE_PROCESS_MODE, "<OTP_MMKV_CRYPT_KEY>")
            val otpOrderNum = mmkv.decodeInt("default_otp_order", 0)
            // Both the account name and the secret must be present; the account is always saved as
            // type 1.
            if (extractedUrl != null && extractedSecret != null) {
                return saveSecret(
                    extractedInputName,
                    extractedUrl,
                    extractedSecret,
                    extractedSecretDigest,
                    1,
                    otpOrderNum,
                    digits,
                    period
                )
            }
            return false
        }

        /**
         * Adds one OTP row to the account database and returns true, or logs and returns false
         * when the secret is null. It first reads the name of the existing type-1 row. Exceptions
         * thrown by the database calls themselves are not caught here and reach the caller.
         */
        fun saveSecret(
            inputName: String?,
            user: String,
            secret: String?,
            digest: String?,
            type: Int,
            otpOrder: Int,
            digits: String?,
            period: String?
        ): Boolean {
            var ret = false
            if (secret != null) {
                val db = AccountDbProvider.getAccountDb()
                val currentAccount = db.queryType(1)
                // The finally block closes the cursor whether it was empty, was read, or
                // getColumnIndex/getString threw.
                val accountName: String? = try {
                    if (AccountDb.isCursorEmpty(currentAccount)) {
                        null
                    } else {
                        currentAccount.moveToFirst()
                        currentAccount.getString(currentAccount.getColumnIndex("name"))
                    }
                } finally {
                    AccountDb.closeCursor(currentAccount)
                }
                if (accountName != null && accountName != user) {
                }
                Logger2.logDebug("MainActivity")
                // The issuer is trimmed of leading and trailing whitespace and control characters
                // (everything <= ' '). The row is written with type 1, the same type that
                // queryType(1) above and deleteType(1) in delOtpDbData work on.
                db.add(inputName?.trim { it <= ' ' }, user, secret, digest, 1, otpOrder, digits, period)
                ret = true
            } else {
                Logger2.logError("MainActivity", "[-] Trying to save an empty secret key", null)
            }

            return ret
        }
    }

    /**
     * Created in initMenu. Earlier updateMenu calls go through adapter?. and do nothing.
     */
    private var adapter: HomeMenuAdapter? = null
    /**
     * Kept so the authResponse observer can dismiss the choose and input dialogs once guest Wi-Fi
     * authentication succeeds; onTokenVerified assigns them when it shows those dialogs.
     */
    private var guestChooseDialog: GuestWifiDialogFragment? = null
    var guestInputDialog: GuestWifiDialogFragment? = null
    /**
     * Stays null until initVpnOperator runs, which happens only when the stored or server VPN
     * state says the VPN is enabled. Every VPN method here calls it through ?., so they are silent
     * no-ops while it is null.
     */
    private var vpnOperator: VpnOperatorImplKt? = null
    /**
     * Assigned in onCreate before anything reads it; lateinit means any earlier access throws.
     */
    private lateinit var mBinding: ActivityMainBinding
    private var mVibrator: Vibrator? = null
    private var upgradeDialog: CommonDialog? = null
    /**
     * Cached switch for performVibrate. loadData and the VibrateChangeEvent handler reload it from
     * PreferenceUtil.
     */
    private var isVibrateOn = true
    private var mSignAgreementDialog: AlertDialog? = null
    /**
     * Each ViewModelLazy creates its view model on first access, from this activity's
     * ViewModelStore. mViewModel is public so fragments hosted here can share it.
     */
    val mViewModel: HomeViewModel by ViewModelLazy(
        HomeViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    private val mDeviceViewModel: DeviceInfoReportViewModel by ViewModelLazy(
        DeviceInfoReportViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    private val mSecurityConfigViewModel: SecurityConfigViewModel by ViewModelLazy(
        SecurityConfigViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    /**
     * Unlike the default-factory view models, MiCas, guest Wi-Fi, employee Wi-Fi and agreement
     * view models are built through ActivityViewModelFactory, which receives this activity.
     */
    private val mMiCasViewModel: MiCasViewModel by ViewModelLazy(
        MiCasViewModel::class,
        { viewModelStore }, { ActivityViewModelFactory(this@MainActivity) }
    )

    private val guestWifiViewModel: GuestWifiViewModel by ViewModelLazy(
        GuestWifiViewModel::class,
        { viewModelStore }, { ActivityViewModelFactory(this@MainActivity) }
    )

    private val mApmViewModel: ApmViewModel by ViewModelLazy(
        ApmViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    private val employeeWifiViewModel: EmployeeWifiViewModel by ViewModelLazy(
        EmployeeWifiViewModel::class,
        { viewModelStore }, { ActivityViewModelFactory(this@MainActivity) }
    )

    private val sdkConfigViewModel: SdkConfigViewModel by ViewModelLazy(
        SdkConfigViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    private val mActivateViewModel: ActivateViewModel by ViewModelLazy(
        ActivateViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    private val mCastViewModel: CastViewModel by ViewModelLazy(
        CastViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    private val spaViewModel: SpaViewModel by ViewModelLazy(
        SpaViewModel::class,
        { viewModelStore }, { defaultViewModelProviderFactory }
    )

    /**
     * Holds the SPA auth code that trySpaDetect reads and performSpaAuth clears on failure.
     */
    private val mSpaKV by lazy { MmkvAuthStore() }

    val mAgreementViewModel: AgreementViewmodel by ViewModelLazy(
        AgreementViewmodel::class,
        { viewModelStore }, { ActivityViewModelFactory(this@MainActivity) }
    )

    private val mCertRequestSp by lazy { CorpCertPreference() }

    val mOtpSp by lazy { OtpConfig() }

    /**
     * Used only by the VPN list refresh timer. onDestroy and performSettingInfo call
     * removeCallbacksAndMessages(null) on it, which cancels that timer. Delays posted on
     * MainHandler.handler elsewhere in this class are not affected.
     */
    private val handler: Handler = Handler()
    val TAG = "MainActivity"
    /**
     * Set false in onStop only when the whole app went to the background. onResume then runs one
     * round of refresh requests and sets it back to true.
     */
    private var isLive = true

    /**
     * Fires the full set of home-screen requests. Their results come back through the observers
     * registered in initViewModel, not as return values. onCreate runs it, and so does a
     * DomainSwitchEvent after the server domain changes.
     */
    private fun loadData() {
        isVibrateOn = PreferenceUtil.isVibrateEnabled(TopGoApplication.getInstance())

        // 全量load data
        mViewModel.getUserInfo()
        mViewModel.getLabList()
        mViewModel.getApps()
        employeeWifiViewModel.getWifiSetting()
        mViewModel.getOtp()
        mMfaPushViewModel.loadMfaPushInfo()
        mViewModel.getTenantConfig()
        sdkConfigViewModel.getSdkConfig()
        mCastViewModel.getCastConfig()
        mViewModel.getFeatureFlagConfig()
    }

    /**
     * The cases match the ids passed as the third HomeMenuItem argument in updateMenu: 0 account,
     * 1 help, 2 Wi-Fi authorization, 3 about, 4 settings, 5 feedback. Any other value does
     * nothing.
     */
    private fun navigateToPage(pos: Int) {
        when (pos) {
            0 -> {
                startActivity(Intent(this, AccountSecurityActivity::class.java))
                return
            }

            1 -> {
                val intent = Intent(this, CommonWebviewActivity::class.java)
                intent.putExtra("title", getString(R.string.home_drawer_menu_item_help))
                // The help page is the active server URL plus "/h5/help/", shown in the shared web
                // view activity.
                intent.putExtra("url", AppConfig.getActiveUrl() + "/h5/help/")
                intent.putExtra("from_splash", false)
                startActivity(intent)
                return
            }

            2 -> {
                startActivity(Intent(this, AuthPermissionActivity::class.java))
                return
            }

            3 -> {
                startActivity(Intent(this, AboutActivity::class.java))
                return
            }

            4 -> {
                // Settings is a destination inside this activity's nav graph rather than a
                // separate activity. Because of that, the drawer is closed explicitly, without
                // animation, so it doesn't stay open over the new destination.
                val navDirection = ActionOnlyNavDirections(R.id.action_nav_home_to_nav_setting)
                val ncl = findNavController(R.id.nav_host_fragment)
                ncl.navigate(navDirection)
                mBinding.drawerLayout.closeDrawer(GravityCompat.START, false)
                return
            }

            5 -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
                return
            }
        }
    }

    private fun initMenu() {
        // The copy icon only copies the email shown in the header; initData hides the icon when
        // there is no email.
        mBinding.ivCopy.setOnClickListener {
            Logger2.showToast(getString(R.string.home_drawer_copy_email), 0)
            copyContentToClipboard(mBinding.tvEmail.text.toString())
        }

        adapter = HomeMenuAdapter()
        adapter?.setOnItemClickedListener(HomeMenuAdapter.OnItemClickedListener { navigateToPage(it) })
        mBinding.rvMenu.adapter = adapter
    }

    /**
     * Handles an incoming intent in a fixed order. A guest_token extra wins over any data URI.
     * Next comes a URI containing "miren", then one containing "vpn/connect". Both URI checks are
     * substring tests on the whole URI text, so a URI that contains both strings takes the "miren"
     * branch. Any exception in the body is logged and the intent is dropped.
     */
    private fun performSchema(intent: Intent?) {
        try {
            if (null != intent) {
                // A guest record passed along with the token is copied into a WifiAccount and
                // preselected, so onTokenVerified shows the simple dialog instead of asking the
                // user to choose. A missing record clears any earlier selection.
                if (intent.hasExtra("guest_token")) {
                    val guestRecord =
                        intent.getSerializableExtra("guest_info") as GuestWifiRecordBean?
                    if (null != guestRecord) {
                        val account = WifiScanResultBean.WifiAccount()
                        account.id = guestRecord.id
                        account.account = guestRecord.account
                        account.mobile = guestRecord.mobile
                        account.reason = guestRecord.reason
                        guestWifiViewModel.selectedGuestAccount = account
                    } else {
                        guestWifiViewModel.selectedGuestAccount = null
                    }
                    guestWifiViewModel.verifyToken(intent.getStringExtra("guest_token"))
                } else {
                    if ("${intent.data}".contains("miren")) {
                        val scheme = intent.data
                        if (scheme != null) {
                            val action = scheme.getQueryParameter("action")
                            val params = scheme.getQueryParameter("params")
                            val callback = scheme.getQueryParameter("callback")
                            // Only action "cas" with non-empty params opens the scan-login confirm
                            // screen. The screen is addressed by class name, and the callback
                            // extra is added only when present.
                            if ("cas" == action && !TextUtils.isEmpty(params)) {
                                val clsName = ComponentName(
                                    TopGoApplication.getInstance().packageName,
                                    "com.bytedance.topgo.activity.MiScanLoginConfirmActivity"
                                )
                                val intentTo = Intent()
                                intentTo.component = clsName
                                intentTo.putExtra("token", params)
                                intentTo.putExtra("from_page", "app_scheme")
                                if (!TextUtils.isEmpty(callback)) {
                                    intentTo.putExtra("callback", callback)
                                }
                                startActivity(intentTo)
                            }
                        }
                    } else {
                        if ("${intent.data}".contains("vpn/connect")) {
                            val scheme = intent.data
                            if (scheme != null) {
                                // Collects every query parameter into a map. For a repeated name,
                                // Uri.getQueryParameter returns the first value, so later
                                // duplicates are ignored.
                                val names = scheme.queryParameterNames
                                val paramsMap = HashMap<String, String>()
                                for (item in names) {
                                    val queryParams = scheme.getQueryParameter(item)
                                    if (queryParams != null) {
                                        paramsMap[item] = queryParams
                                    }
                                }
                                // Anything other than action "true" ends in the delayed failure
                                // callback on HomeFragment.
                                if ("true" == paramsMap["action"]) {
                                    val token = paramsMap["token"]
                                    val timestamp = paramsMap["ts"]
                                    // An empty or missing ts gives 0. A non-numeric ts throws
                                    // NumberFormatException, which reaches the outer catch, so no
                                    // failure callback is posted in that case.
                                    val validTime = if (TextUtils.isEmpty(timestamp)) 0L else timestamp!!.toLong()
                                    // token is removed before verification, so the signature is
                                    // checked over the remaining parameters. A missing token
                                    // leaves checkSign null, which takes the failure path.
                                    paramsMap.remove("token")
                                    val checkSign = token?.let {
                                        SignUtils.verifySign(
                                            paramsMap, it, "<VPN_SIGN_SALT>", validTime
                                        )
                                    }
                                    var source = paramsMap["source"]
                                    if (checkSign == true) {
                                        // connectVpn runs 500 ms later on MainHandler, and the
                                        // failure callbacks below use the same delay.
                                        MainHandler.handler.postDelayed({ connectVpn() }, 500)
                                        if (!TextUtils.isEmpty(source)) {
                                            try {
                                                val baseUrl = Uri.parse(Uri.decode(source))
                                                val url = baseUrl.buildUpon()
                                                    .appendQueryParameter("isVpnOpen", "true")
                                                    .build()
                                                source = url.toString()
                                            } catch (e: java.lang.Exception) {
                                                val urlStr = if (source != null && source.contains("?"))
                                                    "$source&isVpnOpen=true" else "$source?isVpnOpen=true"
                                                source = urlStr
                                            }
                                        }
                                        getMHomeFragment()?.setVpnSwitchOnWithRedirect(source)
                                    } else {
                                        MainHandler.handler.postDelayed({
                                            getMHomeFragment()?.onVpnSchemaFailed()
                                        }, 500)
                                    }
                                } else {
                                    MainHandler.handler.postDelayed({
                                        getMHomeFragment()?.onVpnSchemaFailed()
                                    }, 500)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "perform schema err", e)
        }
    }

    /**
     * Stores the activation lookup result in global cache keys, then re-runs the SPA and
     * backup-domain checks, which read those same keys back. A non-numeric spaPort is logged and
     * the previously stored port is kept.
     */
    private fun updateActivateInfo(activateInfoBean: ActivateInfoBean) {
        CacheManager.getInstance()
            .putGlobalString("activate_host", activateInfoBean.domain)
        CacheManager.getInstance()
            .putGlobalString("activate_name", activateInfoBean.name)
        CacheManager.getInstance()
            .putGlobalString("activate_backup_domain", activateInfoBean.backupDomain)
        CacheManager.getInstance().putGlobalBoolean(
            "activate_enable_backup_domain",
            activateInfoBean.enableBackupDomain
        )
        if (!TextUtils.isEmpty(activateInfoBean.spaPort)) {
            try {
                CacheManager.getInstance()
                    .putGlobalInt("activate_spa_port", activateInfoBean.spaPort.toInt())
            } catch (e: java.lang.Exception) {
                Logger2.logError("ActivateActivity", "format spa port error", e)
            }
        }
        CacheManager.getInstance()
            .putGlobalBoolean("activate_spa_enable", activateInfoBean.spaEnable)
        // Only the text from the BEGIN CERTIFICATE marker onward is stored, dropping anything
        // before it. If the marker is missing, indexOf gives -1 and substring throws; the
        // exception is logged and nothing is stored.
        if (activateInfoBean.enableSelfSigned && !TextUtils.isEmpty(activateInfoBean.cert)) {
            try {
                CacheManager.getInstance().putGlobalString(
                    "self_signed_cert",
                    activateInfoBean.cert.substring(
                        activateInfoBean.cert.indexOf("-----BEGIN CERTIFICATE-----")
                    )
                )
            } catch (e: java.lang.Exception) {
                Logger2.logError("ActivateActivity", e.message, e)
            }
        }
        checkLookSpaDetect()
        checkPerformLoopDisasterTolerance()
    }

    /**
     * Reads the cached SPA flag. onCreate calls it with whatever a previous session stored, and
     * updateActivateInfo calls it again after the flag is refreshed. When enabled, it starts SPA
     * detection, whose result arrives in performSpaDetect.
     */
    private fun checkLookSpaDetect() {
        val enableSpa = CacheManager.getInstance()
            .getGlobalBoolean("activate_spa_enable", false)
        if (enableSpa) {
            MainHandler.handler.postDelayed(
                { Logger2.logInfo("MainActivity", "spa detect delay finished") },
                10000
            )
            spaViewModel.tryDetectSpa()
        }
    }

    /**
     * The backup-domain loop starts only when the flag is on and AppConfig reports a non-empty
     * backup domain. Like the SPA check, it runs both from onCreate and after each activation
     * refresh.
     */
    private fun checkPerformLoopDisasterTolerance() {
        val enableBackupDomain = CacheManager.getInstance().getGlobalBoolean(
            "activate_enable_backup_domain", false
        )
        val backupDomain = AppConfig.getBackupDomain()
        if (enableBackupDomain && backupDomain.isNotEmpty()) {
            DisasterToleranceManager.startLoopCheck()
        }
    }

    /**
     * Fills the drawer header from the login cache. It also starts the VPN list timer from the
     * stored refresh duration; a duration of 0 or less starts nothing, and performSettingInfo
     * restarts the timer when the server sends a new value.
     */
    private fun initData() {
        val crtName = CacheManager.getInstance().getLoginString("ur_full", null)
        val email = CacheManager.getInstance().getLoginString("ur_email", null)
        mBinding.tvName.text = crtName
        mBinding.tvEmail.text = email
        mBinding.ivCopy.visibility = if (TextUtils.isEmpty(email)) View.GONE else View.VISIBLE
        val vpnActiveDuration = VpnSelectedPreference.getVpnListRefreshDuration()
        if (vpnActiveDuration > 0) {
            startRequestVpnListTimer(vpnActiveDuration)
        }
    }

    /**
     * The account item is highlighted while the login flag use_start_password is set, unless the
     * tenant config disables passwords.
     */
    private fun updateMenuHighLight(hasUpdate: Boolean) {
        val isAccountHighLight = CacheManager.getInstance().getLoginBoolean(
            "use_start_password", false
        )
        updateMenu(getAccountHighLight(isAccountHighLight), hasUpdate)
    }

    /**
     * tenant_config is placed in CacheManager attributes by performTenantConfig. Until then the
     * lookup is not a TenantConfigBean and the flag passes through unchanged. For example,
     * passwordDisable=true with flag true gives false.
     */
    private fun getAccountHighLight(isAccountHighLight: Boolean): Boolean {
        val tenantConfigValue = CacheManager.getInstance().attributes["tenant_config"]
        return if (tenantConfigValue is TenantConfigBean && tenantConfigValue.passwordDisable) {
            false
        } else {
            isAccountHighLight
        }
    }

    /**
     * Builds the drawer list. The third HomeMenuItem argument is the id navigateToPage switches
     * on. The fourth argument, where present, carries the account highlight flag or, for the about
     * item, the update flag. Every call replaces the whole list through submitList.
     */
    private fun updateMenu(isAccountHighLight: Boolean, hasUpdate: Boolean) {
        val itemAccount = HomeMenuItem(
            getString(R.string.home_drawer_menu_item_account),
            R.drawable.ic_menu_account, 0, isAccountHighLight
        )
        val itemHelp = HomeMenuItem(
            getString(R.string.home_drawer_menu_item_help),
            R.drawable.ic_menu_help,
            1
        )
        val itemWifiAuth: HomeMenuItem = HomeMenuItem(
            getString(R.string.authorize_title),
            R.drawable.ic_menu_auth,
            2
        )
        val itemAbout: HomeMenuItem = HomeMenuItem(
            getString(
                R.string.home_drawer_menu_item_about,
                getString(R.string.app_name)
            ),
            R.drawable.ic_menu_about,
            3, hasUpdate
        )
        val itemSetting: HomeMenuItem = HomeMenuItem(
            getString(R.string.home_drawer_menu_item_setting),
            R.drawable.ic_menu_setting,
            4
        )
        val itemFeedback: HomeMenuItem = HomeMenuItem(
            getString(R.string.about_item_feedback),
            R.drawable.ic_menu_feedback,
            5
        )
        val activateCode = CacheManager.getInstance().getGlobalString("activate_code", "")

        // build flavor check
        if ("vendor-two" == "vendor-one") {
            adapter?.submitList(
                listOf(
                    itemAccount, itemWifiAuth, itemAbout, itemSetting
                )
            )
        } else {
            // Only the three listed activation codes get the feedback item.
            // performFlagResultConfig calls updateMenu again for those same codes.
            val isCorp = activateCode == "corp-alpha" || activateCode == "corp-beta" || activateCode == "corp-gamma"
            if (isCorp) {
                adapter?.submitList(
                    listOf(
                        itemAccount, itemHelp, itemFeedback, itemWifiAuth, itemAbout, itemSetting
                    )
                )
            } else {
                adapter?.submitList(
                    listOf(
                        itemAccount, itemHelp, itemWifiAuth, itemAbout, itemSetting
                    )
                )
            }
        }
    }

    fun openDrawLayout() {
        mBinding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * While a HomeFragment is among the nav host's children, Back starts the launcher home screen
     * instead of finishing, so this activity stays in its task. If no home activity can be
     * started, the default Back behaviour runs instead.
     */
    override fun onBackPressed() {
        if (getFragment(HomeFragment::class.java) != null) {
            try {
                val mainIntent = Intent("android.intent.action.MAIN")
                mainIntent.addCategory("android.intent.category.HOME")
                mainIntent.addCategory("android.intent.category.DEFAULT")
                mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this.startActivity(mainIntent)
            } catch (e: java.lang.Exception) {
                Logger2.logError(TAG, "onBackPressed err", e)
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The order matters here. Views and the nav graph are set up first. EventBus registration then
     * delivers any pending sticky events immediately, before loadData has filled the view models.
     * The VPN operator is created before performSchema, so a vpn/connect link's delayed connectVpn
     * finds it whenever the VPN is enabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assembled by hand. Each required view is looked up by id, and a missing
        // one throws with the resource name in the message.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false)
        val drawerLayout = view as DrawerLayout
        val ivCopy = view.findViewById<ImageView>(R.id.iv_copy)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_copy))
        val navHostFragment = view.findViewById<FragmentContainerView>(R.id.nav_host_fragment)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.nav_host_fragment))
        val rvMenu = view.findViewById<RecyclerView>(R.id.rv_menu)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rv_menu))
        val tvCompany = view.findViewById<TextView>(R.id.tv_company)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_company))
        val tvEmail = view.findViewById<TextView>(R.id.tv_email)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_email))
        val tvName = view.findViewById<TextView>(R.id.tv_name)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_name))
        mBinding = ActivityMainBinding(
            drawerLayout, drawerLayout, ivCopy, navHostFragment, rvMenu, tvCompany, tvEmail, tvName
        )
        setContentView(mBinding.rootView)
        // activity_main is shared with the host's main screen, so the graph is set here.
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.setGraph(R.navigation.nav_main)
        mVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        EventBus.getDefault().register(this)
        val drawer = mBinding.drawerLayout
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(Color.TRANSPARENT)
        // Lets the window draw under a transparent status bar. When the drawer's first child is
        // not a LinearLayout, that child's second child gets top padding equal to the status bar
        // height. fitsSystemWindows is switched off so the system doesn't add its own inset on top
        // of that padding.
        val parent = drawer.getChildAt(0) as ViewGroup
        if (parent !is LinearLayout && null != parent.getChildAt(1)) {
            parent.getChildAt(1).setPadding(0, Logger2.getStatusBarHeight(this), 0, 0)
        }
        val s = drawer.getChildAt(1) as ViewGroup
        drawer.fitsSystemWindows = false
        parent.fitsSystemWindows = false
        parent.clipToPadding = true
        s.fitsSystemWindows = false
        Logger2.setupStatusBar(this, 0)
        initMenu()
        initData()
        checkLookSpaDetect()
        // from_login is passed to reportDeviceInfo.
        val isLogin = intent.getBooleanExtra("from_login", false)
        loadData()
        // The stored status wins unless it is -1. With -1 the is_vpn_enable flag decides;
        // otherwise only status 0 counts as enabled. For example, status 2 means disabled, while
        // -1 with the flag true means enabled. performSettingInfo writes both values.
        val vpnStatus = PreferenceUtil.getVpnStatus()
        var isVpnEnable = false
        if (vpnStatus != -1) {
            if (vpnStatus == 0) {
                isVpnEnable = true
            }
        } else {
            isVpnEnable = PreferenceUtil.isVpnEnable(TopGoApplication.getInstance())
        }
        if (null == vpnOperator && isVpnEnable) {
            initVpnOperator()
        }
        mDeviceViewModel.reportDeviceInfo(isLogin)
        mDeviceViewModel.checkReportVpnDisconnect()
        // The observer is registered before getConfigAndCheck, so the check result is reported as
        // soon as it is posted.
        mSecurityConfigViewModel.securityConfigs
            .observe(this) { securityConfigs ->
                mSecurityConfigViewModel.reportSecurityCheck(securityConfigs)
            }
        mSecurityConfigViewModel.getConfigAndCheck()
        startReportInternalIp()
        LogCollectManager.start()
        performSchema(intent)
        performMiRefreshTgc()
        performAdjustOtp()
        // The APM config is only fetched while GlobalConfig.enabled is false; performApmConfigInfo
        // sets it true once APM is turned on.
        if (!GlobalConfig.enabled) {
            mApmViewModel.getApmConfig { }
        }
        NetworkUtils.registerNetworkStatusChangedListener(this@MainActivity)
        refreshActivateCorp()
        checkPerformLoopDisasterTolerance()
        CastSourceManager.init(null)
    }

    /**
     * Re-matches the stored activation code on each start. Codes stored as http or https URLs are
     * skipped. The result arrives through pingResult in updateActivateInfo.
     */
    private fun refreshActivateCorp() {
        val activateCode = CacheManager.getInstance()
            .getGlobalString("activate_code", "")
        if (activateCode != null && activateCode.isNotEmpty()
            && !activateCode.startsWith("http://")
            && !activateCode.startsWith("https://")
        ) {
            mActivateViewModel.match(activateCode, false, false)
        }
    }

    /**
     * Refreshes the CAS ticket cookie using both the nonce and TGC2 cookies plus the device id
     * with "-2" appended. If either cookie is missing, the user is logged out at once. An
     * ActionError from the refresh logs out with its reason. A returned nonce is saved as a
     * persistent cookie for the CAS host before getMiUserInfo runs.
     */
    private fun performMiRefreshTgc() {
        // build flavor check
        if ("vendor-one" == "vendor-one") {
            val nonceCookie =
                CacheManager.getInstance().cookies["nonce"]
            val tgcCookie = CacheManager.getInstance().cookies["TGC2"]
            if (nonceCookie != null && tgcCookie != null) {
                mMiCasViewModel.tgcRefreshResult.observe(this) { tgcBean ->
                    val tgcNonce = tgcBean.nonce
                    if (tgcNonce != null) {
                        val cookie = Cookie.Builder()
                            .domain(HttpUrl.get("https://cas.corp.example").host())
                            .name("nonce")
                            .value(tgcNonce)
                            .expiresAt(253402300799999L)
                            .build()
                        Logger2.logDebug(TAG)
                        CacheManager.getInstance()
                            .saveCookie("nonce", cookie, true)
                    }
                    getMiUserInfo()
                }
                mMiCasViewModel.refreshTgc(
                    AppConfig.getDeviceId(TopGoApplication.getInstance()) + "-2",
                    tgcCookie.value(),
                    nonceCookie.value()
                ) { throwable ->
                    if (throwable is ActionError) {
                        BaseActivity.logout(
                            this@MainActivity, null, throwable.logoutReason
                        )
                    }
                }
            } else {
                BaseActivity.logout(this@MainActivity, null, null)
            }
        }
    }

    /**
     * Fetches the MiCas user only while mi_uid is empty, so it runs once per login. The returned
     * uid and auth are stored in the login cache. With either cookie missing, nothing is
     * requested.
     */
    private fun getMiUserInfo() {
        val miUid = CacheManager.getInstance().getLoginString("mi_uid", "")
        Logger2.logInfo(TAG, "mi Uid = $miUid")
        if (TextUtils.isEmpty(miUid)) {
            val nonceCookie =
                CacheManager.getInstance().cookies["nonce"]
            val tgcCookie = CacheManager.getInstance().cookies["TGC2"]
            if (nonceCookie != null && tgcCookie != null) {
                mMiCasViewModel.miUserInfoBean.observe(this) { miUserBean ->
                    if (miUserBean != null) {
                        Logger2.logInfo(
                            TAG,
                            "mi uid = " + miUserBean.uid
                        )
                        CacheManager.getInstance().saveLoginString(
                            "mi_uid",
                            miUserBean.uid
                        )
                        CacheManager.getInstance().saveLoginString(
                            "mi_auth",
                            miUserBean.auth
                        )
                    }
                }
                mMiCasViewModel.getMiUserInfo(
                    AppConfig.getDeviceId(TopGoApplication.getInstance()) + "-2",
                    tgcCookie.value(),
                    nonceCookie.value()
                )
            }
        }

    }

    /**
     * Registers every LiveData observer this activity depends on, each bound to this activity's
     * lifecycle, and returns mViewModel to the base class. Results of the requests started in
     * loadData, onResume and elsewhere only take effect through these observers.
     */
    override fun initViewModel(): HomeViewModel {
        mViewModel.userInfo.observe(this) { userInfo ->
            updateMenuHighLight(mViewModel.settingInfo.value?.isUpdate == true)
            getMHomeFragment()?.updateUserInfo(userInfo)
            if (userInfo != null) {
                // The save replaces the company OTP account (a new row), so the card lists it again.
                SaveOtp.saveUserInfo(userInfo, null, Callback<Boolean> {
                    getMHomeFragment()?.refreshOtpLayout()
                })
            }
        }
        guestWifiViewModel.tokenVerifyResult.observe(this) { onTokenVerified(it) }
        employeeWifiViewModel.wifiSetting.observe(this) { performWifiSetting(it) }
        // On code 0, authSucceeded is set on the input dialog before it is dismissed, so the flag
        // is already true when dismissal runs. Both dialogs are only dismissed while visible, and
        // then a success toast is shown.
        guestWifiViewModel.authResponse.observe(this) { authResponse ->
            val code = authResponse.code
            if (code == 0) {
                if (null != guestInputDialog) {
                    guestInputDialog!!.authSucceeded = true
                }

                if (null != guestInputDialog && guestInputDialog!!.isVisible) {
                    guestInputDialog!!.dismiss()
                }

                if (null != guestChooseDialog && guestChooseDialog!!.isVisible) {
                    guestChooseDialog!!.dismiss()
                }

                Logger2.showToast(getString(R.string.guest_wifi_auth_success), 0)
            } else {
                // Non-zero codes go to the shared message handler with the current LiveData value.
                mViewModel.handleCommonMessage(guestWifiViewModel.authResponse.value)
            }

        }
        mViewModel.settingAndOtpTime
            .observe(this) { onRefreshSettingAndOtpTime(it) }
        mApmViewModel.apmConfigInfo
            .observe(this) { performApmConfigInfo(it) }
        mDeviceViewModel.uploadLogResult
            .observe(this) { performLogCollectResult(it) }
        employeeWifiViewModel.applyCertResult.observe(this) { performApplyCertResult(it) }
        mViewModel.otpInfo.observe(this) { performDefaultOtp(it) }
        mViewModel.tenantConfigInfo.observe(this) { performTenantConfig(it) }
        sdkConfigViewModel.sdkConfigInfo.observe(this) { performSdkConfigInfo(it) }
        spaViewModel.mCurrentKnockDetectResp.observe(this) { performSpaDetect(it) }
        spaViewModel.authKnockResp.observe(this) { performSpaAuth(it) }
        mAgreementViewModel.signAgreementInfo.observe(this) { performResignAgreement(it) }
        mAgreementViewModel.signAgreementResult.observe(this) { performSignResult(it) }
        mActivateViewModel.pingResult.observe(this) { updateActivateInfo(it) }
        mCastViewModel.castConfigBean.observe(this) { performCastConfig(it) }
        mViewModel.flagResultBean.observe(this) {
            performFlagResultConfig(it)
        }
        return mViewModel
    }


    /**
     * Idempotent: a second call while vpnOperator exists does nothing. The first call obtains the
     * operator, binds its service to this activity and starts node detection. It is called from
     * onCreate and from performSettingInfo.
     */
    private fun initVpnOperator() {
        if (null == vpnOperator) {
            vpnOperator = VpnOperatorImplKt.getInstance(true, true)
            vpnOperator?.bindService(this)
            vpnOperator?.requestNodeDetection()
        }

    }

    /**
     * A deep link that arrives while this activity already exists goes through the same
     * performSchema path as the launch intent, and MFA push info is reloaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        performSchema(intent)
        mMfaPushViewModel.loadMfaPushInfo()
    }

    /**
     * The status query only starts when the view model reports the VPN on and a network is
     * available. The !isLive block runs once after the app returns from the background and then
     * resets the flag.
     */
    override fun onResume() {
        super.onResume()
        Logger2.logInfo(TAG, "onResume")
        updateMenuHighLight(mViewModel.settingInfo.value?.isUpdate == true)
        mViewModel.refreshSettingAndOTPTime()
        if (mViewModel.isVpnOn && NetworkStateUtils.isNetworkAvailable(TopGoApplication.getInstance())) {
            vpnOperator?.startStatusQuery()
        }
        if (!isLive) {
            Logger2.logInfo(TAG, "refreshVpnLocation by onResume")
            trySpaDetect()
            vpnOperator?.requestNodeDetection()
            mMfaPushViewModel.loadMfaPushInfo()
            mViewModel.getTenantConfig()
            employeeWifiViewModel.getWifiSetting()
            mViewModel.getBanner()
            mViewModel.getLabList()
            isLive = true
        }
    }

    /**
     * Asks the WebSocket manager to reconnect on every start of this activity.
     */
    override fun onStart() {
        super.onStart()
        val manager = WebSocketManager.getInstance()
        manager.reconnect()
    }

    /**
     * isLive is only cleared when the whole app leaves the foreground, so moving to another screen
     * of the app doesn't trigger the refresh in onResume. The status query stops on every stop.
     */
    override fun onStop() {
        super.onStop()
        if (!TopGoApplication.getInstance().isForeground()) {
            isLive = false
        }
        vpnOperator?.stopStatusQuery()
    }

    /**
     * Does nothing while SPA is disabled. With a stored auth code it goes straight to
     * authentication, whose result arrives in performSpaAuth; without one it runs detection, whose
     * result arrives in performSpaDetect.
     */
    private fun trySpaDetect() {
        val enableSpa = CacheManager.getInstance()
            .getGlobalBoolean("activate_spa_enable", false)
        if (!enableSpa) {
            return
        }
        val authCode = mSpaKV.getAuthCode()
        if (authCode.isNullOrEmpty()) {
            spaViewModel.tryDetectSpa()
        } else {
            spaViewModel.tryAuthSpa(authCode)
        }
    }

    /**
     * Cancels the VPN list timer through handler. Lambdas posted on MainHandler.handler are not
     * removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    private fun startReportInternalIp() {
        try {
            val startServiceIntent = Intent(this, ReportInternalIpService::class.java)
            startService(startServiceIntent)
        } catch (e: java.lang.Exception) {
            Logger2.logError(TAG, "start report internal ip failed", e)
        }

    }

    /**
     * Sticky handlers remove their event first, so a message is handled once even if it was posted
     * before registration. expiredAt is in seconds and is compared in milliseconds: expiredAt 1000
     * means 1,000,000 ms. An expired task is reported with result code 1; otherwise the log is
     * uploaded when both url and taskId are present.
     */
    @Subscribe(
        sticky = true,
        threadMode = ThreadMode.MAIN
    )
    fun onReceiveWsLogCollectMsg(wsMsgBean: WsLogCollectBean?) {
        EventBus.getDefault().removeStickyEvent(WsLogCollectBean::class.java)
        if (null != wsMsgBean) {
            if (System.currentTimeMillis() >= wsMsgBean.expiredAt * 1000L) {
                val taskId = wsMsgBean.taskId
                if (null != taskId) {
                    mDeviceViewModel.reportLogCollectResult(
                        UploadLogResultBean(
                            1, "已过期", taskId
                        )
                    )
                }
            } else {
                val tempUrl = wsMsgBean.url
                val taskId = wsMsgBean.taskId
                if (null != tempUrl && null != taskId) {
                    mDeviceViewModel.uploadLog(tempUrl, taskId)
                }
            }

        }
    }

    @Subscribe(
        sticky = true,
        threadMode = ThreadMode.MAIN
    )
    /**
     * Disconnects and removes each SSID in the employee setting's removal list. A failure for one
     * SSID is logged and the loop continues with the next. When the Wi-Fi setting hasn't loaded
     * yet, for example when the sticky event arrives during onCreate's registration, nothing is
     * removed.
     */
    fun onReceiveRemoveSsidEvent(clear: WifiConfigDoneEvent?) {
        Logger2.logInfo(TAG, "onReceiveRemoveSsidEvent")
        EventBus.getDefault().removeStickyEvent(WifiConfigDoneEvent::class.java)
        val wifiUtils =
            WifiUtils(this@MainActivity, lifecycleScope)
        val wifiSetting = employeeWifiViewModel.wifiSetting.value
        if (wifiSetting != null) {
            val removeSsidList = wifiSetting.employeeSetting?.removeSsidList
            if (removeSsidList != null) {
                for (item in removeSsidList) {
                    try {
                        wifiUtils.doDisconnectAndRemove(item, null)
                    } catch (e: Exception) {
                        Logger2.logError(TAG, "disconnect by logout ssid is $item", e)
                    }
                }
            }
        }
    }

    /**
     * A domain switch reloads every home request so the data comes from the new server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveDisasterReloadEvent(event: DomainSwitchEvent?) {
        Logger2.logInfo(TAG, "onReceiveDisasterReloadEvent")
        loadData()
    }

    /**
     * Closes the base class progress dialog, then opens the downloaded APK at the event's path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallApk(event: InstallApkEvent?) {
        mProgressDialog?.dismiss()
        if (null != event) {
            openAPKFile(this@MainActivity, event.filePath)
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * A sticky push token is consumed once and reported through the device view model.
     */
    fun onReceivePushDeviceToken(event: PushDeviceTokenEvent?) {
        EventBus.getDefault().removeStickyEvent(PushDeviceTokenEvent::class.java)
        if (null != event) {
            reportPushToken(event.deviceToken)
        }
    }

    /**
     * The new mode is read back from VpnSelectedPreference, not from the event, and stored in
     * mViewModel before the toast chooses between the full and split labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnModeChange(event: VpnModeChangeEvent?) {
        if (event != null) {
            val currentVpnMode: VpnInfoBean.VpnMode = VpnSelectedPreference.getVpnMode()
            mViewModel.currentVpnMode = currentVpnMode.mode
            performVibrate()
            val msg = if (event.success) {
                getString(
                    R.string.home_vpn_mode_change_success,
                    getString(
                        if (mViewModel.currentVpnMode == VpnInfoBean.VpnMode.FULL.mode) R.string.home_fp_vpn_mode_full else R.string.home_fp_vpn_mode_split
                    )
                )
            } else {
                getString(R.string.home_vpn_mode_change_failed)
            }
            Logger2.showToast(msg, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpgradeFail(event: UpgradeFailEvent) {
        mProgressDialog?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpgradeProgress(event: UpgradeProgressEvent) {
        performUploadProgress(event.progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVibrateChange(event: VibrateChangeEvent) {
        isVibrateOn = PreferenceUtil.isVibrateEnabled(TopGoApplication.getInstance())
    }

    /**
     * Does nothing but log when vpnOperator is null. This activity is passed both as the context
     * and as the permission callback, and any activity result is forwarded to the operator in
     * onActivityResult.
     */
    fun connectVpn() {
        Logger2.logInfo(TAG, "connectVpn by MainActivity")
        vpnOperator?.connectVpn(this, this)
        vpnOperator?.startStatusQuery()
        performVibrate()
    }

    fun changeVpnMode() {
        Logger2.logInfo(TAG, "connectVpn by changeVpnMode with MainActivity")
        vpnOperator?.changeVpnMode()
    }

    fun changeVpnNode(callback: Callback<Boolean>) {
        Logger2.logInfo(TAG, "connectVpn by changeLocation with MainActivity")
        vpnOperator?.changeVpnNode(callback)
    }

    /**
     * After disconnecting, node detection runs again so the location list is refreshed.
     */
    fun disConnectVpn() {
        vpnOperator?.disconnectVpn()
        vpnOperator?.stopStatusQuery()
        performVibrate()
        Logger2.logInfo(TAG, "disconnectVpn by MainActivity")
        Logger2.logInfo(TAG, "refreshVpnLocation by disConnectVpn")
        vpnOperator?.requestNodeDetection()
    }

    fun copyContentToClipboard(content: String?) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", content))
    }

    /**
     * Pattern {0, 50}: no initial delay, then a 50 ms vibration. Repeat index -1 plays it once.
     */
    fun performVibrate() {
        if (isVibrateOn) {
            mVibrator?.vibrate(longArrayOf(0L, 50L), -1)
        }
    }

    /**
     * Runs in mViewModel's scope. The sync is moved to the IO dispatcher, and the next two steps
     * wait for it, so the database write and the card refresh happen after the sync finishes.
     */
    fun performAdjustOtp() {
        mViewModel.viewModelScope.launch {
            // The OTP seed and the server time first (OtpSyncHelper), then the local OTP and the card.
            withContext(Dispatchers.IO) { OtpSyncHelper().syncOtp() }
            SaveOtp.saveOtp2Db()
            refreshHomeCoroutine()
        }
    }

    /**
     * Returns the nav host's primary child only when it is a HomeFragment. While another
     * destination such as settings is showing, it returns null, and callers' ?. calls skip the UI
     * update.
     */
    fun getMHomeFragment(): HomeFragment? {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val primaryNavFragment = fragment?.childFragmentManager?.primaryNavigationFragment
        return if (primaryNavFragment is HomeFragment) primaryNavFragment else null
    }

    /**
     * Removes all type-1 OTP rows, the type saveSecret writes; a failure is only logged.
     */
    private fun delOtpDbData() {
        try {
            AccountDbProvider.getAccountDb().deleteType(1)
        } catch (e: Exception) {
            Logger2.logError(TAG, "[-] failed to delete otp", e)
        }
    }

    /**
     * Acts only when the detection data says SPA is enabled and the response code is not the
     * listed one. Without a stored code in the "spa" MMKV store it opens SpaKnockActivity; with a
     * code it retries authentication.
     */
    private fun performSpaDetect(knockResp: KnockBean.response) {
        val detectData = knockResp.data
        if (detectData != null && detectData.enable && 10110710 != knockResp.code) {
            val spaKV = MMKV.mmkvWithID("spa")
            val spaCode: String? = spaKV.decodeString("key_spa_auth_code", "")
            if (TextUtils.isEmpty(spaCode)) {
                val intent = Intent(this, SpaKnockActivity::class.java)
                intent.putExtra("from_page", "page_main")
                startActivity(intent)
            } else if (spaCode != null) {
                spaViewModel.tryAuthSpa(spaCode)
            }
        }
    }

    /**
     * Any non-zero code clears the stored auth code and opens the knock screen so the user can
     * enter a new one. Success does nothing here.
     */
    private fun performSpaAuth(spaAuthBean: KnockBean.response?) {
        if (spaAuthBean == null) {
            return
        }
        if (spaAuthBean.code != 0) {
            mSpaKV.setAuthCode("")
            val intent = Intent(this, SpaKnockActivity::class.java)
            intent.putExtra("from_page", "page_main")
            startActivity(intent)
        }
    }

    /**
     * Stores the tenant config in attributes, where getAccountHighLight reads it, then rebuilds
     * the menu.
     */
    private fun performTenantConfig(configBean: TenantConfigBean?) {
        CacheManager.getInstance().attributes["tenant_config"] = configBean
        updateMenuHighLight(mViewModel.settingInfo.value?.isUpdate == true)
    }

    /**
     * Acts only when the SDK config enables system push. It marks the push handler initialized
     * once, then shows the permission dialog whenever notifications are off, which can happen on
     * every config load.
     */
    private fun performSdkConfigInfo(sdkConfigBean: SdkConfigBean?) {
        if (null != sdkConfigBean && sdkConfigBean.systemPushEnable) {
            val pushInitHandler = ComponentHolder.pushInitHandler as PushInitHandlerImpl
            if (!pushInitHandler.initialized) {
                Logger2.logInfo("PushInitHandlerImpl", "sealsuite init Push")
                pushInitHandler.initialized = true
            }
            val notificationEnabled =
                NotificationManagerCompat.from(TopGoApplication.getInstance()).areNotificationsEnabled()
            Logger2.logInfo(TAG, "notificationEnabled = $notificationEnabled")
            if (!notificationEnabled) {
                showNotificationPermissionDialog()
            }
        }
    }

    /**
     * On API 26 and above, notification settings take the package through the standard APP_PACKAGE
     * extra; older versions get app_package and app_uid extras. If starting that screen throws,
     * the same intent is redirected to the app details settings page.
     */
    private fun showNotificationPermissionDialog() {
        Logger2.showConfirmDialog(this@MainActivity,
            getString(R.string.mfa_push_permission_tips), getString(R.string.mfa_push_permission_title),
            getString(R.string.mfa_push_permission_open), false,
            DialogInterface.OnClickListener { dialog, which ->
                val context = this@MainActivity
                val intent = Intent()

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    } else {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", context.packageName)
                        intent.putExtra("app_uid", context.applicationInfo.uid)
                    }

                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.putExtra("package", context.packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            })
    }

    /**
     * Ends the sign flow started from the agreement dialog: the loading indicator and the dialog
     * are both closed.
     */
    private fun performSignResult(bean: CommonStringResultBean) {
        hideLoadingDialog()
        mSignAgreementDialog?.dismiss()
    }

    /**
     * Any open agreement dialog is dismissed first, so at most one is shown. If links or keys are
     * null, no dialog appears. The dialog can't be cancelled; agreeing shows loading and signs the
     * keys, and the other button does nothing.
     */
    private fun performResignAgreement(bean: AgreementBean) {
        mSignAgreementDialog?.dismiss()
        val privacyLink = bean.getAllProtocolLink() ?: return
        val privacyKey = bean.getAllProtocolKeys() ?: return
        mSignAgreementDialog = Logger2.showCommonDialog(
            this@MainActivity,
            getString(R.string.privacy_protocol_prefix) + privacyLink + getString(R.string.privacy_protocol_suffix), 2,
            getString(R.string.privacy_read_tips), getString(R.string.wifi_permission_agree),
            null, false, false, { _, _ ->
                showLoadingDialog()
                mAgreementViewModel.signAgreement(privacyKey, false)
            }, { _, _ ->
            })
    }

    private fun reportPushToken(token: String?) {
        mDeviceViewModel.reportDeviceToken(token)
    }

    private fun reqSignAgreement() {
        mAgreementViewModel.getSignAgreementList()
    }

    /**
     * Empty URL: the stored otp URL is cleared and the type-1 rows are deleted. Otherwise the
     * server clock offset is computed: timestamp 1000 s against a local clock of 999,000 ms gives
     * +1000 ms, stored in memory and in multi-process MMKV. A changed URL is saved, the old rows
     * are deleted if an old URL existed, and the new account is written. The last step hides the
     * OTP card only when there is no company OTP, no custom OTP and no verification pending.
     */
    private fun performDefaultOtp(loginResult: LoginResult) {
        mOtpSp.store.encode(mOtpSp.needVerifyKey, loginResult.needVerify)
        if (TextUtils.isEmpty(loginResult.url)) {
            CacheManager.getInstance().saveLoginString("otp", "")
            mViewModel.viewModelScope.launch {
                delOtpDbData()
            }
        } else {
            val loginString = CacheManager.getInstance().getLoginString("otp", "")
            HomeViewModel.timeDiff = loginResult.timestamp * 1000L - System.currentTimeMillis()
            Logger2.logInfo(TAG, "performDefaultOtp timeDiff=" + HomeViewModel.timeDiff)
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE)
                .encode("otp_time_diff", HomeViewModel.timeDiff)
            if (loginString != loginResult.url) {
                CacheManager.getInstance().saveLoginString("otp", loginResult.url)
                if (!TextUtils.isEmpty(loginString)) {
                    delOtpDbData()
                }

                SaveOtp.saveLocalOtp(Callback<Boolean> {
                    getMHomeFragment()?.refreshOtpLayout()
                })
            }
        }

        if (TextUtils.isEmpty(
                CacheManager.getInstance()
                    .getLoginString("otp", "")
            )
            && mViewModel.getCustomOtpCount() <= 0 && !loginResult.needVerify
        ) {
            getMHomeFragment()?.removeOtpLayout()
        } else {
            getMHomeFragment()?.refreshOtpLayout()
        }
    }

    /**
     * APM is switched on once, when the server enables it and GlobalConfig is still off. The
     * availability flag is persisted even if interval or maxReport is missing; those two are
     * required before the upload interval and threshold are set and the writer and flush are
     * started.
     */
    private fun performApmConfigInfo(apmConfigBean: ApmConfigBean?) {
        if (apmConfigBean != null) {
            apmConfigBean.apmplus?.let {
                if (it.enable && !GlobalConfig.enabled && !GlobalConfig.enabled) {
                    Logger2.logInfo("ApmInitHelper", "init apm")
                    Logger2.logDebug("ApmInitHandlerImpl")
                    GlobalConfig.enabled = true
                }
            }
        }

        val availabilityConfig = apmConfigBean?.availability ?: return
        CacheManager.getInstance().putGlobalBoolean(
            "apm_availability_enable", availabilityConfig.enable
        )

        val collectInterval = availabilityConfig.interval?.toInt() ?: return
        val maxReport = availabilityConfig.maxReport?.toInt() ?: return
        FeatureFlags.enabled = availabilityConfig.enable
        if (FeatureFlags.enabled) {
            Logger2.logInfo("ApmEventCacheStore", "init")
            ApmEventCacheStore.uploadIntervalSeconds = collectInterval
            ApmEventCacheStore.uploadEventThreshold = maxReport
            Logger2.logInfo("ApmEventCacheStore", "startWriteService")
            ApmEventCacheStore.executor.execute(ApmLogWriter)
            ApmEventCacheStore.instance.scheduleFlush()
        }

    }

    /**
     * Code 0 re-fetches whether a certificate has been applied, code 2 shows a busy toast, and
     * other codes are silent.
     */
    private fun performApplyCertResult(applyResultCode: Int) {
        if (applyResultCode == 0) {
            guestWifiViewModel.fetchHasAppliedCert()

        } else {
            if (applyResultCode == 2) {
                Logger2.showToast(getString(R.string.wifi_cert_config_requesting_busy1), 0)
            }

        }
    }

    private fun performLogCollectResult(uploadResultBean: UploadLogResultBean?) {
        if (null == uploadResultBean) {
            return
        }

        mDeviceViewModel.reportLogCollectResult(uploadResultBean)
    }

    /**
     * Applies the server's VPN settings. The tenant name, the update check, the VPN domain, the
     * VPN enable state, the widget, the VPN list timer, the node settings, the UDP test flag and
     * the agreement re-sign all come from this one bean. A null bean only clears the company text.
     */
    private fun performSettingInfo(settingBean: VpnSettingBean?) {
        Logger2.logInfo(TAG, "performSettingInfo=" + TopGoApplication.getGson().toJson(settingBean))
        mBinding.tvCompany.text = settingBean?.tenantName ?: ""
        setIsNeedUpdate(settingBean)
        if (null != settingBean) {
            CacheManager.getInstance().attributes["server_version"] = settingBean.serverVersion
            mViewModel.vpnSplitOnly = settingBean.vpnSplitOnly
            if (!TextUtils.isEmpty(settingBean.vpnDomain)) {
                CacheManager.getInstance().saveLoginString("vpn_domain", settingBean.vpnDomain)
                val vpnDomain = settingBean.vpnDomain
                try {
                    MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE).encode("vpn_domain", vpnDomain)
                } catch (e: Exception) {
                    Logger2.logError(VpnSelectedPreference.TAG, "failed to saveDomain$vpnDomain", e)
                }
            }

            // vpnStatus -1 means the separate vpnEnable flag governs. The LiveData is only updated
            // when both the stored flag and the current value differ, and enabling creates the
            // operator.
            if (settingBean.vpnStatus == -1) {
                MMKV.mmkvWithID("setting_pfs").encode("vpn_status", settingBean.vpnStatus)
                val vpnEnabled = PreferenceUtil.isVpnEnable(applicationContext)
                PreferenceUtil.putBoolean("is_vpn_enable", settingBean.vpnEnable)
                if (vpnEnabled != settingBean.vpnEnable && mViewModel.vpnEnable.value != settingBean.vpnEnable) {
                    mViewModel.vpnEnable.value = settingBean.vpnEnable
                }

                if (settingBean.vpnEnable) {
                    initVpnOperator()
                }
            } else {
                // Otherwise the status itself governs. It is pushed to the LiveData only on
                // change, and status 0 creates the operator, matching the check in onCreate.
                val oldVpnStatus = PreferenceUtil.getVpnStatus()
                MMKV.mmkvWithID("setting_pfs").encode("vpn_status", settingBean.vpnStatus)
                if (oldVpnStatus != settingBean.vpnStatus) {
                    if (mViewModel.vpnStatus.value != settingBean.vpnStatus) {
                        mViewModel.vpnStatus.value = settingBean.vpnStatus
                    }
                }
                if (settingBean.vpnStatus == 0) {
                    initVpnOperator()
                }
            }
            //刷新小组件
            val context: Context? = TopGoApplication.getInstance()
            // An explicit broadcast to the widget provider so it redraws.
            context?.apply {
                val widgetIntent = Intent(this, CorpLinkAppWidgetProvider::class.java)
                widgetIntent.putExtra("key_is_otp_on", false)
                sendBroadcast(widgetIntent)
            }

            // A changed refresh duration is persisted, any pending timer on handler is cancelled,
            // and the timer restarts with the new value. Cancelling first keeps a single timer
            // chain running.
            val oldRefDuration = VpnSelectedPreference.getVpnListRefreshDuration()
            Logger2.logDebug(TAG)
            if (settingBean.vpnListRefreshDuration != oldRefDuration) {
                val refreshDuration = settingBean.vpnListRefreshDuration
                try {
                    MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE).encode("vpn_list_refresh_duration", refreshDuration)
                } catch (e: Exception) {
                    Logger2.logError(VpnSelectedPreference.TAG, "failed to saveVpnListRefreshDuration $refreshDuration", e)
                }
                handler.removeCallbacksAndMessages(null)
                startRequestVpnListTimer(settingBean.vpnListRefreshDuration)
            }
            settingBean.vpnAutoConfig?.run {
                VpnLocationPingManager.delayStableEnable = this.enableNotRefreshConfigWhenConnecting
                VpnLocationPingManager.cacheEnable = this.enableNodeCache
                VpnLocationPingManager.notifyEnable = this.enablePopUpNotifier
                VpnLocationPingManager.notifyThreshold = this.popUpThresholdMinValue
                VpnLocationPingManager.notifyThresholdPercent = this.popUpThresholdMinPercent
                VpnLocationPingManager.popUpFrequency = this.popUpFrequency
            }
            settingBean.vpnListConfig?.run {
                MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE)
                    .encode("vpn_list_sort_by", this.orderBy)
            }
            Logger2.logInfo(TAG, "vpnUdpTestEnabled = ${settingBean.vpnUdpTestEnabled}")
            MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
                .encode("vpn_udp_test_enabled", settingBean.vpnUdpTestEnabled)
            settingBean.vpnStableConfig?.run {
                MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
                    .encode("vpn_delay_metric_high", this.vpnDelayMetricHigh)
                MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
                    .encode("vpn_delay_metric_low", this.vpnDelayMetricLow)
                MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
                    .encode("active_report_enable", this.activeReportEnable)
                MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
                    .encode("vpn_tips_enable", this.vpnTipEnable)
            }

            if (settingBean.mustResign) {
                reqSignAgreement()
            }
        }
    }

    /**
     * Each run triggers node detection and posts the next run, so the chain repeats every duration
     * seconds until handler is cleared: 30 gives detection every 30 s. A duration of 0 or less
     * never starts it.
     */
    private fun startRequestVpnListTimer(duration: Int) {
        if (duration <= 0) {
            return
        }
        handler.postDelayed({
            Logger2.logInfo(TAG, "refreshVpnLocation by startRequestNodeTcpPingTimer")
            vpnOperator?.requestNodeDetection()
            // refresh vpn location
            startRequestVpnListTimer(duration)
        }, duration.toLong() * 1000L)
    }

    /**
     * Without an update, a leftover download directory is deleted. A mandatory upgrade always asks
     * and can't be cancelled. A strong update asks at most once a day per version: a saved version
     * other than the server's means ask; otherwise a saved date equal to today (yyyyMMdd) means
     * skip.
     */
    private fun setIsNeedUpdate(settingBean: VpnSettingBean?) {
        if (null == settingBean) {
            return
        }

        if (!settingBean.isUpdate) {
            val file: File = UpgradeVersionService.getUpgradeDir(this)
            if (file.exists()) {
                FileUtils.delete(file)
            }
        }
        updateMenuHighLight(settingBean.isUpdate)
        var needShowDialog = false
        if (!settingBean.isMustUpgrade) {
            if (settingBean.isUpdate && settingBean.isStrong) {
                val versionStr = settingBean.versionStr
                val promptedToday: Boolean
                if (!UpgradePreference.isPromptedToday) {
                    // a prompt is shown at most once a day for the same version
                    val mmkv = MMKV.mmkvWithID("upgrade.xml")
                    val savedDate = mmkv.getString("date", null)
                    val savedVersion = mmkv.getString("version", null)
                    Logger2.logDebug("UpgradePreference")
                    if (!TextUtils.isEmpty(savedVersion) && savedVersion != versionStr) {
                        UpgradePreference.isPromptedToday = false
                        promptedToday = false
                    } else if (SimpleDateFormat("yyyyMMdd").format(Date()) == savedDate) {
                        UpgradePreference.isPromptedToday = true
                        promptedToday = true
                    } else {
                        UpgradePreference.isPromptedToday = false
                        promptedToday = false
                    }
                } else {
                    promptedToday = true
                }
                if (!promptedToday) {
                    needShowDialog = true
                }
            }
        } else {
            needShowDialog = true
        }
        if (!needShowDialog) {
            return
        }
        val upgradeTitle = getString(R.string.upgrade_title)
        val upgradeInfo = settingBean.info
        val tvPositiveStr = getString(R.string.upgrade_confirm)
        val tvNegativeStr = getString(R.string.upgrade_cancel)
        showUpgradeDialog(
            settingBean,
            upgradeTitle,
            upgradeInfo,
            tvPositiveStr,
            tvNegativeStr,
            !settingBean.isMustUpgrade
        )

    }

    /**
     * Returns while a dialog has already been created, so a second settings response doesn't stack
     * dialogs. Both buttons record the prompt, which feeds the once-a-day check. The confirm
     * button also starts the install, and a mandatory upgrade has no negative button.
     */
    private fun showUpgradeDialog(
        versionInfo: VpnSettingBean,
        title: String,
        info: String,
        positive: String,
        negative: String,
        cancelable: Boolean
    ) {
        if (null != upgradeDialog) {
            return
        }

        upgradeDialog = Logger2.showCommonDialog(
            this@MainActivity,
            info,
            2,
            title,
            positive,
            if (cancelable) negative else null,
            cancelable,
            false,
            DialogInterface.OnClickListener { dialog, which ->
                UpgradePreference.savePromptRecord(versionInfo.versionStr)
                installApk(versionInfo)
            },
            DialogInterface.OnClickListener { dialog, which ->
                UpgradePreference.savePromptRecord(versionInfo.versionStr)
            }
        )
    }

    /**
     * Only a body with code 0 becomes settingInfo and is applied; other codes go to the shared
     * network error handler. A null response or null body is ignored.
     */
    private fun onRefreshSettingAndOtpTime(resp: Response<BaseResponse<VpnSettingBean>>?) {
        if (null != resp) {
            val date: Date? = resp.headers().getDate("date")
            Logger2.logInfo(TAG, "onRefreshSettingAndOtpTime netdate == $date")
            // build flavor check
            if (date != null && "vendor-one" != "vendor-one") {
                HomeViewModel.timeDiff = date.time - System.currentTimeMillis()
                Logger2.logInfo(
                    TAG,
                    "onRefreshSettingAndOtpTime timeDiff == " + HomeViewModel.timeDiff
                )
                MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("otp_time_diff", HomeViewModel.timeDiff)
            }
            val data = resp.body()
            if (null != data) {
                if (data.code == 0) {
                    mViewModel.settingInfo.value = data.data
                    performSettingInfo(data.data)
                } else {
                    mViewModel.handleNetworkError(
                        ActionError(
                            data.code, data.message, data.action
                        ), null, true
                    )
                }
            }
        }
    }

    /**
     * When the scan asks for a selection, only accounts with a mobile number are offered. A
     * preselected account from a deep link gives the simple dialog. Input types plus candidates
     * give the choose dialog, and input types alone give the non-cancellable input dialog.
     * Everything else, including a missing Wi-Fi setting, gives the simple dialog.
     */
    private fun onTokenVerified(scanResult: WifiScanResultBean) {
        val selectedAccounts = ArrayList<WifiScanResultBean.WifiAccount>()
        if (scanResult.needSelect == true) {
            scanResult.accounts?.forEach { eachValue ->
                if (!eachValue.mobile.isNullOrEmpty()) {
                    selectedAccounts.add(eachValue)
                }
            }
        }

        val employeeWifiStatus = employeeWifiViewModel.wifiSetting.value
        if (employeeWifiStatus != null) {
            val guestWifiSetting = employeeWifiStatus.guestSetting
            if (guestWifiSetting != null) {
                val guestInputType = guestWifiSetting.inputTypes
                if (guestInputType != null) {
                    if (guestWifiViewModel.selectedGuestAccount != null) {
                        GuestWifiDialogFragment(0)
                            .show(supportFragmentManager, "GuestWifiSimple")
                        return
                    } else if (guestInputType.isNotEmpty() && selectedAccounts.size > 0) {
                        val alertDialog = GuestWifiDialogFragment(2)
                        alertDialog.setOnDialogListener(
                            TokenVerifiedListener(alertDialog, this@MainActivity, selectedAccounts)
                        )
                        alertDialog.show(supportFragmentManager, "GuestWifiChoose")
                        guestChooseDialog = alertDialog
                        return
                    } else if (guestInputType.isNotEmpty()) {
                        val dv = GuestWifiDialogFragment(1)
                        dv.isCancelable = false
                        dv.show(supportFragmentManager, "GuestWifiInput")
                        guestInputDialog = dv
                        return
                    } else {
                        GuestWifiDialogFragment(0)
                            .show(supportFragmentManager, "GuestWifiSimple")
                        return
                    }
                }
            }
        }
        GuestWifiDialogFragment(0)
            .show(supportFragmentManager, "GuestWifiSimple")
        return
    }

    /**
     * Caches the setting for guest Wi-Fi screens and saves the CSR info. It requests a certificate
     * only when the employee status is 0, EAP-TLS is supported and no PKCS#12 is stored yet. It
     * then re-checks the guest certificate state and refreshes HomeFragment's notification strip.
     */
    private fun performWifiSetting(wifiSetting: WifiSettingBean) {
        TopGoApplication.getGson().toJson(wifiSetting)
        Logger2.logDebug(TAG)
        CacheManager.getInstance().attributes["guest_wifi_setting"] = wifiSetting
        val employeeSetting = wifiSetting.employeeSetting
        if (employeeSetting != null) {
            employeeWifiViewModel.saveCsrInfo(employeeSetting)
            if (employeeSetting.status == 0) {
                if (employeeSetting.supportAuthTypes?.contains("eap-tls") == true) {
                    if (mCertRequestSp.getPk12().isNullOrEmpty()) {
                        employeeWifiViewModel.applyCert(false)
                    }
                }
            }
        }

        guestWifiViewModel.fetchHasAppliedCert()

        val homeFragment = getMHomeFragment()
        if (null != homeFragment) {
            Logger2.logDebug("HomeFragment")
            homeFragment.binding.layoutNotifyInfo.updateNotifyInfos(homeFragment.notifyMessages)
        }
    }

    /**
     * The cast access id and key go into the login cache; a null config changes nothing.
     */
    private fun performCastConfig(castConfigBean: CastConfigBean?) {
        castConfigBean?.run {
            CacheManager.getInstance().saveLoginString("access_key", this.accessKey)
            CacheManager.getInstance().saveLoginString("access_id", this.accessId)
        }
    }

    /**
     * For each flag that is both the feedback flag and hidden, feedback is marked hidden. For the
     * three listed activation codes, the menu is also rebuilt and the toolbox is shown again from
     * the loaded lab list.
     */
    private fun performFlagResultConfig(result: FlagResultListBean?) {
        result?.run {
            val iterator = this.results?.iterator()
            while (iterator?.hasNext() == true) {
                val item = iterator.next()
                val feedback = item.isFeedbackFlagAndHidden()
                if (feedback.first && feedback.second) {
                    mViewModel.isHiddenFeedback = true
                    val code = CacheManager.getInstance().getGlobalString(
                        "activate_code", ""
                    )
                    val isCorp = code == "corp-alpha" || code == "corp-beta" || code == "corp-gamma"
                    if (isCorp) {
                        val isAccountHighLight = CacheManager.getInstance().getLoginBoolean(
                            "use_start_password", false
                        )
                        updateMenu(
                            getAccountHighLight(isAccountHighLight),
                            mViewModel.settingInfo.value?.isUpdate == true
                        )
                        val list: List<LabInfoBean>? = mViewModel.labList.value
                        if (list != null) {
                            getMHomeFragment()?.showToolbox(list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the connection as up in HomeFragment and re-runs node detection.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        getMHomeFragment()?.updateConnectivityUi(true, true)
        vpnOperator?.requestNodeDetection()
    }

    override fun onDisconnected() {
        getMHomeFragment()?.updateConnectivityUi(false, true)
    }

    /**
     * Sends results delivered through the base class callback down the normal onActivityResult
     * path.
     */
    override fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Request 2018 with RESULT_OK resumes the pending install. Every result, including that one,
     * is also passed to vpnOperator.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 2018) {
            val installUtil = mInstallUtil
            installUtil?.continueInstall()
        }
        vpnOperator?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Treats the first fragment in the manager as the NavHostFragment, so first() throws if there
     * is none. Returns the first child whose class is fragmentClass or a subclass of it, shown or
     * not, and null otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> AppCompatActivity.getFragment(
        fragmentClass: Class<F>
    ): F? {
        val navHostFragment = supportFragmentManager.fragments.first() as NavHostFragment
        for (fragment in navHostFragment.childFragmentManager.fragments) {
            if (fragmentClass.isAssignableFrom(fragment.javaClass)) {
                return fragment as F
            }
        }
        return null
    }

}
