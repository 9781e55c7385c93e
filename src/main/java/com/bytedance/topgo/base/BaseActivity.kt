/*
 * Provides a shared base for the app's activities: window and toolbar setup, loading and logout
 * dialogs, permission result routing, push confirmation launching and the full logout sequence. In
 * onCreate it observes a subclass-supplied RequestViewModel for alerts, logout requests and
 * loading state, and observes MfaPushConfirmViewModel for push messages. Between onResume and
 * onPause it keeps a CommonEventReceiver registered on the default EventBus, so event handlers
 * only run while the activity is in the foreground. The companion logout tears down Wi-Fi
 * credentials, caches, web data and the VPN service, then restarts the login screen as a fresh
 * task.
 */
package com.bytedance.topgo.base

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.LoginActivity
import com.bytedance.topgo.activity.MfaPushConfirmActivity
import com.bytedance.topgo.activity.SpaKnockActivity
import com.bytedance.topgo.base.cast.CastSourceManager
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnOperatorImplKt
import com.bytedance.topgo.base.vpn.WgaVpnService
import com.bytedance.topgo.bean.LogoutReason
import com.bytedance.topgo.bean.MfaPushInfoBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.viewmodel.MfaPushConfirmViewModel
import com.bytedance.topgo.widget.CorpLinkAppWidgetProvider
import com.bytedance.topgo.xiaomi.MiLoginActivity
import com.mi.oa.R

import java.io.IOException

import org.greenrobot.eventbus.ThreadMode

import unnamed.AccountDbProvider
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.CommonDialog
import unnamed.Logger2
import unnamed.FileUtils
import unnamed.LazySingleton
import unnamed.PermissionUtils
import unnamed.ProgressDialog
import unnamed.RequestViewModel
import unnamed.SpaStateEvent
import unnamed.WebSocketManager
import unnamed.WifiUtils
import unnamed.DisplayUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses hook in by overriding initViewModel, onToolbarBackBtnClicked and showAlert;
 * everything else is driven by lifecycle callbacks.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Replaced with a new instance on every onResume and unregistered in onPause, so it is only
     * registered while the activity is resumed.
     */
    private var mCommonEventReceiver: CommonEventReceiver? = null
    /**
     * Held so showLogoutDialog can skip opening a second dialog while one is showing, and so
     * onDestroy can dismiss it.
     */
    private var mLogoutDialog: CommonDialog? = null
    /**
     * Created lazily by getLoadingDialog and reset to null by hideLoadingDialog once dismissed, so
     * the next show builds a fresh dialog.
     */
    var mLoadingDialog: ProgressDialog? = null
    var baseViewModel: RequestViewModel? = null
    /**
     * Scoped to this activity by viewModels(), so the instance and its LiveData survive
     * configuration changes.
     */
    val mMfaPushViewModel: MfaPushConfirmViewModel by viewModels()
    var toolbarText: String? = null
        private set
    /**
     * Set to true before the toolbar view is looked up, so a layout without toolbarWarpperLl is
     * never adjusted on later resumes either.
     */
    private var hasAdjustToolbarLocation = false //当前页面是否已经调整过toolbar的位置
    /**
     * Grows the toolbar wrapper to cover the status bar plus a 56dp toolbar; for example a 72 px
     * status bar at density 3 gives 72 + 168 = 240 px.
     */
    private fun adjustToolbarLocation() {
        if (hasAdjustToolbarLocation) {
            return
        }
        // Fallback in pixels, used when the system dimension cannot be resolved and the lookup
        // throws.
        var statusBarHeight = 30
        try {
            val resources = applicationContext.resources
            statusBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android")
            )
        } catch (e: Exception) {
        }
        hasAdjustToolbarLocation = true
        val toolbarWarpperLl = findViewById<View>(R.id.toolbarWarpperLl)
        if (toolbarWarpperLl != null) {
            Logger2.logTrace(logTag)
            val layoutParams = toolbarWarpperLl.layoutParams
            layoutParams.height = statusBarHeight + DisplayUtils.dp2px(this, 56f)
            toolbarWarpperLl.layoutParams = layoutParams
        }
    }

    /**
     * The cancelable flag only applies when the dialog is first built; while an existing dialog is
     * reused, later calls keep its original setting. Returns null if construction throws, which
     * showLoadingDialog treats as nothing to show.
     */
    private fun getLoadingDialog(cancelable: Boolean): ProgressDialog? {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = ProgressDialog(this)
                mLoadingDialog!!.setCancelable(cancelable)
            }
            return mLoadingDialog
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Only the first entry of the list is handled; null or empty input does nothing.
     */
    private fun performMfaPushInfo(mfaPushInfos: List<MfaPushInfoBean>?) {
        if (mfaPushInfos.isNullOrEmpty()) {
            return
        }
        val mfaPushInfo = mfaPushInfos[0]
        // expiredAt is in seconds and is multiplied by 1000 to compare with the millisecond clock,
        // e.g. expiredAt 100 stays valid until 100000 ms; a value of 0 is treated as no valid push
        // and ignored.
        if (mfaPushInfo.expiredAt != 0L && System.currentTimeMillis() < mfaPushInfo.expiredAt * 1000) {
            // The message id last shown is stored in WebSocketManager's url field, so a repeated
            // delivery of the same push does not open the confirmation screen twice.
            if (mfaPushInfo.messageId == WebSocketManager.getInstance().url) { //已经出现了
                return
            }
            WebSocketManager.getInstance().url = mfaPushInfo.messageId
            // A "push_xiaomi_login" action launches the scan-login confirmation activity by
            // explicit class name; every other action uses MfaPushConfirmActivity. Both receive
            // the bean under "push_info".
            if ("push_xiaomi_login" == mfaPushInfo.action) {
                val aa = ComponentName(
                    TopGoApplication.getInstance().packageName,
                    "com.bytedance.topgo.activity.MiScanLoginConfirmActivity"
                )
                val intent = Intent()
                intent.component = aa
                intent.putExtra("push_info", mfaPushInfo)
                startActivity(intent)
            } else {
                val intent = Intent(this, MfaPushConfirmActivity::class.java)
                intent.putExtra("push_info", mfaPushInfo)
                startActivity(intent)
            }
        }
    }

    private fun performShowLoading(showLoading: Boolean) {
        if (showLoading) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Exposes the activity itself as a Context, e.g. for use inside lambdas where this refers to
     * something else.
     */
    val context: Context
        get() = this

    /**
     * Dismisses and forgets the dialog only when it is showing; a dialog that exists but is hidden
     * is kept for reuse. Exceptions, such as dismissing after the window is gone, are printed and
     * swallowed.
     */
    fun hideLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog!!.dismiss()
                    }
                    mLoadingDialog = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each flag is independent; passing false leaves that part of the window unchanged, except
     * lightStatusBar, which actively clears the light-icon bit.
     */
    fun initWindow(
        fullscreen: Boolean,
        transparentStatusBar: Boolean,
        translucentNavigation: Boolean,
        lightStatusBar: Boolean
    ) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (transparentStatusBar) {
            //如果之前此window有add过FLAG_TRANSLUCENT_STATUS，先clear掉
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // This assignment overwrites any earlier systemUiVisibility bits, so it must run
            // before the light-status-bar bit is ORed in below.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //切换状态栏图标的深浅色
            window.decorView.apply {
                systemUiVisibility =
                    if (lightStatusBar) systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        if (translucentNavigation) { //App虚拟键透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // initViewModel returns null by default, in which case none of the three observers is
        // attached.
        baseViewModel = initViewModel()
        if (baseViewModel != null) {
            // All observers are bound to this activity's lifecycle, so callbacks only arrive while
            // it is at least started and stop after destroy.
            baseViewModel!!.alertMsg.observe(this, Observer { this.showAlert(it) })
            baseViewModel!!.logout.observe(this, Observer { this.showLogoutDialog(it) })
            baseViewModel!!.isShowLoading.observe(this, Observer { this.performShowLoading(it) })
        }

        //消息处理观察
        val mfaPushInfoBeanLiveData = mMfaPushViewModel.mfaPushInfo
        // Receives the result of loadMfaPushInfo, which CommonEventReceiver triggers when a
        // websocket push event arrives.
        mfaPushInfoBeanLiveData.observe(this, Observer {
            this.performMfaPushInfo(
                it
            )
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialogs are dismissed here so they do not outlive the activity window.
        hideLoadingDialog()
        mLogoutDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the receiver created in onResume, so events posted while paused reach no
        // handler here.
        if (mCommonEventReceiver != null) {
            EventBus.getDefault().unregister(mCommonEventReceiver!!)
        }
    }

    /**
     * 不直接使用该方法的不用调用， 做通用Permission处理的时候可以调用
     */
    fun onRequestPermissionsHandle(
        context: Context,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        permissionCode: Int,
        permissionListener: PermissionUtils.PermissionListener?,
        permissionStringRes: Int,
        addSettingToist: Boolean
    ): Boolean {
        // Returns true whenever the request code matches, whether granted or not, so the caller
        // stops checking other codes. Only the first grant result is inspected; an empty array, as
        // on a cancelled request, counts as denied.
        if (requestCode == permissionCode) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionListener != null) {
                    // Exceptions thrown by the allowed callback are swallowed, and
                    // onPermissionDenied is not called in that case.
                    try {
                        permissionListener.onPermissionAllowed()
                    } catch (ignore: Exception) {
                    }
                }
            } else {
                if (permissionListener != null) {
                    permissionListener.onPermissionDenied()
                }
            }
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger2.logInfo(logTag, "onRequestPermissionsResult")
        // Request codes are matched in order: 1101 write contacts, 1102 read contacts, 1100
        // camera, 1103 storage, 1104 location. The first match returns; any other code falls
        // through to super.
        val TAG = PermissionUtils.PERMISSON_TAG

        // 写入联系人
        if (onRequestPermissionsHandle(
                this,
                requestCode,
                permissions,
                grantResults,
                1101,
                null,
                R.string.permission_label_write_contacts,
                false
            )
        ) {
            return
        }
        // 读取联系人
        if (onRequestPermissionsHandle(
                this,
                requestCode,
                permissions,
                grantResults,
                1102,
                null,
                R.string.permission_label_read_contacts,
                false
            )
        ) {
            return
        }
        // 相机
        if (onRequestPermissionsHandle(
                this,
                requestCode,
                permissions,
                grantResults,
                1100,
                PermissionUtils.cameraListener,
                R.string.permission_label_camera,
                PermissionUtils.cameraFlag
            )
        ) {
            return
        }
        // 写入内存卡
        if (onRequestPermissionsHandle(
                this,
                requestCode,
                permissions,
                grantResults,
                1103,
                PermissionUtils.sdcardListener,
                R.string.permission_label_write_sdcard,
                PermissionUtils.sdcardFlag
            )
        ) {
            return
        }
        // 地理位置
        if (onRequestPermissionsHandle(
                this,
                requestCode,
                permissions,
                grantResults,
                1104,
                PermissionUtils.locationListener,
                R.string.permission_label_location,
                PermissionUtils.locationFlag
            )
        ) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // A new receiver is created on every resume. onPause passes it to EventBus.getDefault().unregister(...), paired
        // with the l(...) call here.
        mCommonEventReceiver = CommonEventReceiver()
        val receiver = mCommonEventReceiver
        if (receiver != null) {
            // 避免重复注册
            val isRegistered = EventBus.getDefault().isRegistered(receiver)
            if (!isRegistered) {
                EventBus.getDefault().register(receiver)
            }
        }
        // Runs after the content view exists; the hasAdjustToolbarLocation flag makes repeated
        // resumes a no-op.
        adjustToolbarLocation()
    }

    fun setToolbar(strId: String?, containsHelper: Boolean) {
        toolbarText = strId
        val toolbar = findViewById<View>(R.id.toolbar_rl_back)
        if (toolbar != null) {
            toolbar.setOnClickListener {
                // A subclass returns true from onToolbarBackBtnClicked to consume the click and
                // skip the default onBackPressed.
                if (onToolbarBackBtnClicked()) return@setOnClickListener
                onBackPressed()
            }
        }
        val textView = findViewById<TextView>(R.id.toolbar_tv_id)
        textView?.text = strId
        // The help view is only hidden, never shown, so passing true leaves whatever visibility
        // the layout declares.
        if (!containsHelper) {
            // hide help view
            val rlHelp = findViewById<View>(R.id.toolbar_rl_help)
            if (rlHelp != null) {
                rlHelp.visibility = View.GONE
            }
        }
    }

    open fun showAlert(msg: String?) {
        Logger2.showCommonDialog(this, msg, null, null)
    }

    /**
     * JvmOverloads also generates a no-argument overload for Java callers, defaulting cancelable
     * to true.
     */
    @JvmOverloads
    fun showLoadingDialog(cancelable: Boolean = true) {
        // Skipped when AppConfig reports the activity is no longer alive, which avoids showing a
        // dialog on a finishing window.
        if (!AppConfig.isActivityAlive(this)) return
        val pd = getLoadingDialog(cancelable) ?: return
        pd.show()
    }

    /**
     * The pair's first value is the message to display and its second is the reason passed on to
     * logout; a null pair or empty message shows nothing.
     */
    fun showLogoutDialog(logoutInfo: Pair<String?, LogoutReason?>?) {
        val logoutReason = logoutInfo?.first
        if (TextUtils.isEmpty(logoutReason)) {
            return
        }
        if (!AppConfig.isActivityAlive(this)) return
        // At most one logout dialog is shown at a time; further requests while it is visible are
        // dropped.
        if (mLogoutDialog != null && mLogoutDialog!!.isShowing) return
        mLogoutDialog = Logger2.showCommonDialog(
            context,
            logoutReason,
            4,
            null,
            TopGoApplication.getInstance().getString(R.string.dialog_logout_confirm),
            null,
            false,
            false,
            { dialog: DialogInterface, _: Int ->
                BaseActivity.logout(this, second = logoutInfo?.second)
                dialog.dismiss()
            },
            null
        )
    }

    /**
     * Shows the description centred; when needSettings is true it also opens the app's settings
     * page so the user can grant the permission by hand.
     */
    fun showPermissionRequestToast(
        context: Context,
        description: String?,
        needSettings: Boolean
    ) {
        val toast = Toast.makeText(
            context,
            description,
            Toast.LENGTH_SHORT
        )
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        if (needSettings) {
            PermissionUtils.openAppSettings(context)
        }
    }

    fun showToast(msg: String?) {
        Logger2.showToast(msg, 0)
    }

    /**
     * Subclasses override this to return their RequestViewModel so onCreate wires up alerts,
     * logout and loading.
     */
    open fun initViewModel(): RequestViewModel? {
        return null
    }

    open fun onToolbarBackBtnClicked(): Boolean {
        return false
    }

    /**
     * Inner class so its handlers can reach the enclosing activity; both use ThreadMode.POSTING,
     * so they run on whichever thread posted the event.
     */
    inner class CommonEventReceiver {
        @Subscribe(threadMode = ThreadMode.POSTING)
        fun onReceiveSpaAuthFailed(hx: SpaStateEvent) {
            Logger2.logInfo(logTag, "onReceiveSpaAuthFailed $hx")
            // Prevents stacking another knock screen when the current page already is one.
            if (this@BaseActivity is SpaKnockActivity) {
                Logger2.logInfo(logTag, "current is already SpaKnockActivity, not show")
                return
            }
            val intent = Intent(
                this@BaseActivity,
                SpaKnockActivity::class.java
            )
            intent.putExtra("from_page","BaseActivity")
            startActivity(intent)
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        fun onReceiveWsPushMsg(mfaPushInfoBean: MfaPushInfoBean?) {
            Logger2.logInfo(logTag, "onReceiveWsPushMsg $mfaPushInfoBean")
            // Triggers a reload in the view model; the result reaches performMfaPushInfo through
            // the LiveData observed in onCreate.
            this@BaseActivity.mMfaPushViewModel.loadMfaPushInfo()
            // Removes the sticky copy so it is not delivered again to the next receiver registered
            // on resume.
            EventBus.getDefault().removeStickyEvent(mfaPushInfoBean)
        }
    }

    companion object {
        /**
         * first is an optional toast message and second the reason deciding whether web data is
         * wiped. A null activity makes the whole call a no-op.
         */
        fun logout(activity: FragmentActivity?, first: String? = null, second: LogoutReason?) {
            if (activity == null) {
                return
            }

            if (!TextUtils.isEmpty(first)) {
                Logger2.showToast(first, 0)
            }


            val wifiSettingBean = CacheManager.getInstance()
                .attributes["guest_wifi_setting"] as? WifiSettingBean

            // Guest Wi-Fi networks listed for employees are disconnected and removed only when the
            // cached setting asks for it; a failure on one SSID is logged and the loop continues
            // with the next.
            if (wifiSettingBean != null && wifiSettingBean.removeCredentialOnLogout) {
                wifiSettingBean.employeeSetting?.ssidList?.let { ssidList ->
                    val wifiUtils =
                        WifiUtils(
                            activity,
                            mExternalScope = activity.lifecycleScope
                        )
                    for (ssid in ssidList) {
                        try {
                            ssid.name?.let { wifiUtils.doDisconnectAndRemove(it, null) }
                        } catch (e: Exception) {
                            Logger2.logError(logTag, "disconnect by logout ssid is ${ssid.name}", e)
                        }
                    }
                }
            }

            // Clears in-memory and stored app state before the login screen starts, so the next
            // session begins empty.
            CastSourceManager.instance.clear()
            CacheManager.getInstance().clearAllStorage()
            val client = LazySingleton.getInstance().config
            if (client != null) {
                val diskCache = client.diskCache
                if (diskCache != null) {
                    try {
                        diskCache.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            if (second != null) {
                Logger2.logInfo(logTag, "logout reason = $second")
                // Only reasons reporting isNeedLogoutCas wipe WebView cookies, the cache directory
                // and web storage; flush persists the cookie removal to disk.
                if (second.isNeedLogoutCas()) {
                    Logger2.logInfo(logTag, "logout clear webview cookie")
                    val cookieManager =
                        CookieManager.getInstance()
                    cookieManager.removeAllCookies(null)
                    cookieManager.flush()
                    FileUtils.deleteDirectory(activity.cacheDir)
                    WebStorage.getInstance().deleteAllData()

                }
            }

            try {
                // The VPN is logged out and the service is sent a stop action first; stopService
                // then stops the service itself. Each step has its own try so a failure in one
                // still lets the other run.
                VpnOperatorImplKt.getInstance(true, true).logout()
                val i = Intent(activity, WgaVpnService::class.java)
                i.putExtra("action", "com.example.android.toyvpn.STOP")
                activity.startService(i)
            } catch (e: Exception) {
                Logger2.logError(logTag, "logout execption occer 1", e)
            }

            try {
                activity.stopService(
                    Intent(
                        activity,
                        WgaVpnService::class.java
                    )
                )
            } catch (e: Exception) {
                Logger2.logError(logTag, "logout execption occer 2", e)
            }

            VpnLocationCacheManager.clear()

            try {
                // Failure to delete stored entries is logged and does not stop the logout.
                AccountDbProvider.getAccountDb().deleteType(1)
            } catch (e: Exception) {
                Logger2.logError(logTag, "[-] failed to delete otp", e)
            }

            val isVpnOn: Boolean = CorpLinkAppWidgetProvider.isVpnOn
            val updateVpnIntent =
                Intent(activity, CorpLinkAppWidgetProvider::class.java)
            updateVpnIntent.putExtra("key_is_otp_on", false)
            // Tells the home-screen widget provider that the one-time password state is now off.
            activity.sendBroadcast(updateVpnIntent)
            // The when subject is the literal "xiaomi", which matches the first branch, so
            // MiLoginActivity is the screen that gets started.
            val intent = when ("xiaomi") {
                "xiaomi" -> Intent(
                    activity,
                    MiLoginActivity::class.java
                )
                else -> if ("v1" == CacheManager.getInstance()
                        .getGlobalString("login_version", "")
                ) Intent(
                    activity,
                    LoginV2Activity::class.java
                ) else Intent(
                    activity,
                    LoginActivity::class.java
                )
            }
            // NEW_TASK together with CLEAR_TASK discards the whole existing back stack, so Back
            // from the login screen cannot return to signed-in pages.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }

        private const val logTag = "BaseActivity"
    }
}
