/*
 * Shows a recovery screen with three buttons: zip and share the logs, install an upgrade, or wipe
 * local storage and restart the app. View models exist only when an active URL is configured. For
 * a logged-in user, onCreate then sends a feedback report and asks for settings, and
 * onRefreshSettingAndOtpTime saves the returned update info into the crash-record preferences.
 * onCreate reads any saved update info back into upgradeBean, which the update button uses before
 * the live settings value. All three buttons share one listener class that switches on an action
 * code and reads the activity's fields.
 */
package com.bytedance.topgo.safemode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.UpgradeWrapperActivity
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.viewmodel.FeedbackViewModel
import com.bytedance.topgo.viewmodel.HomeViewModel
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.IOException
import retrofit2.Response
import unnamed.ActivitySafeModeBinding
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.DigestUtils
import unnamed.LazySingleton
import unnamed.Logger2
import unnamed.SafeModeCrashRecord
import unnamed.RequestViewModel
import unnamed.UpgradeDownloadCallback
import unnamed.LogZipUtils
import unnamed.DownloadManager

class SafeModeActivity : UpgradeWrapperActivity() {
    private val TAG = "SafeModeActivity"

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySafeModeBinding

    private var feedbackViewModel: FeedbackViewModel? = null
    private var homeViewModel: HomeViewModel? = null

    /**
     * Rebuilt from the saved "upgrade_info" string in onCreate; stays null when nothing was saved.
     */
    private var upgradeBean: VpnSettingBean? = null

    /**
     * Both view models stay null unless AppConfig.getActiveUrl() is non-empty, so every later call
     * through them is skipped. The return value may therefore be null.
     */
    override fun initViewModel(): RequestViewModel? {
        if (!TextUtils.isEmpty(AppConfig.getActiveUrl())) {
            feedbackViewModel = ViewModelProvider(this).get(FeedbackViewModel::class.java)
            homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        }
        // Any feedback result closes the loading dialog that onCreate opens before sending the
        // report.
        feedbackViewModel?.also { vm ->
            vm.result?.observe(this, {
                hideLoadingDialog()
            })
        }
        // Each settings response goes to onRefreshSettingAndOtpTime, which saves the update info
        // for later sessions.
        homeViewModel?.also { vm ->
            vm.settingAndOtpTime?.observe(this, ::onRefreshSettingAndOtpTime)
        }
        return feedbackViewModel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 2018 starts the install, and only when the inherited
        // mInstallUtil is non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == 2018) {
            mInstallUtil?.install()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView attaches the root below.
        binding = ActivitySafeModeBinding.inflate(LayoutInflater.from(this), null, false)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)

        setContentView(binding.root)

        // A missing "lgn" flag reads as false, so no report is sent and no settings are requested.
        if (CacheManager.getInstance().getLoginBoolean("lgn", false)) {
            feedbackViewModel?.run {
                showLoadingDialog()
                feedback(true, null, null, 6, "safemode", "crash report")
            }
            homeViewModel?.refreshSettingAndOTPTime()
        }

        // The log button is made visible here in every case, whatever the layout says.
        binding.btnSendLog.visibility = View.VISIBLE
        binding.btnSendLog.setOnClickListener(ButtonClickListener(ACTION_SEND_LOG, this))
        binding.tvUpgrade.setOnClickListener(ButtonClickListener(ACTION_UPDATE, this))
        binding.btnRetry.setOnClickListener(ButtonClickListener(ACTION_RETRY, this))

        /**
         * 升级信息的读取
         */
        val upgradeStrings = SafeModeCrashRecord.getInstance().preferences.getString("upgrade_info", "")
        // An empty or missing string skips parsing, so upgradeBean stays null. Gson errors are not
        // caught here.
        if (!TextUtils.isEmpty(upgradeStrings)) {
            val update = TopGoApplication.getGson().fromJson(upgradeStrings, VpnSettingBean.UpdateInfo::class.java)
            // The update info is wrapped in a new bean, so both sources give the update branch the
            // same type.
            upgradeBean = VpnSettingBean().apply { this.update = update }
        }
    }

    /**
     * Keeps a strong reference to the activity. The action must be one of the companion codes,
     * because any other value throws NullPointerException on click.
     */
    class ButtonClickListener(private val action: Int, private val activity: SafeModeActivity) :
        View.OnClickListener {

        override fun onClick(v: View) {
            when (action) {
                ACTION_SEND_LOG -> { //log
                    // The zip goes under the external cache in "fbdir" and is named by the current
                    // millis, e.g. lg_<millis>.zip, so repeated sends do not overwrite each other.
                    val fbDir = File(activity.externalCacheDir, "fbdir")
                    if (!fbDir.exists()) {
                        fbDir.mkdirs()
                    }
                    val logPath = File(fbDir, "lg_${System.currentTimeMillis()}.zip").absolutePath
                    val result: Boolean = LogZipUtils.zipLogs(logPath)
                    // If zipping fails, the user only sees a toast and no share intent is built.
                    if (!result) {
                        Logger2.showToast("日志压缩失败", 0)
                    } else {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // The FileProvider authority is the package name plus ".fileprovider".
                            // It must match a provider declared for the app, or getUriForFile
                            // throws, which the catch below logs.
                            intent.putExtra(
                                Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(activity, activity.packageName.toString() + ".fileprovider", File(logPath))
                            )
                            intent.type = "*/*"
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            Logger2.logError(activity.TAG, "send log failed", e)
                        }
                    }
                }
                ACTION_UPDATE -> { // update
                    // Uses the saved bean first. If there is none, it falls back to the settings
                    // value held by homeViewModel, which is also null when that model was never
                    // created.
                    var upgradeBean: VpnSettingBean? = activity.upgradeBean
                    if (null == upgradeBean) {
                        upgradeBean = activity.homeViewModel?.settingInfo?.value as VpnSettingBean?
                    }
                    if (null != upgradeBean) {
                        // Without both an MD5 and a URL there is nothing to verify or fetch, so
                        // the user gets a toast and the click ends.
                        if (upgradeBean.md5 == null || upgradeBean.url == null) {
                            Logger2.showToast(TopGoApplication.getInstance().getString(R.string.upgrade_fail), 0)
                            Logger2.logError(activity.TAG, "failed to download file, upgradeBean == null$upgradeBean", null)
                            return;
                        }

                        val apkPath = activity.getApkPath(upgradeBean)
                        Logger2.logTrace(activity.TAG)

                        // A cached APK is reused only when its MD5 matches the expected one,
                        // ignoring case. Otherwise the APK is downloaded again to apkPath plus
                        // ".tmp" and UpgradeDownloadCallback handles completion.
                        val fileMd5: String? = DigestUtils.fileMd5(apkPath)
                        if (fileMd5 == null || upgradeBean.md5 == null || !fileMd5.equals(upgradeBean.md5, ignoreCase = true)) {
                            try {
                                activity.showProgressDialog(true)
                                DownloadManager.download(
                                    TopGoApplication.getInstance().applicationContext,
                                    upgradeBean.url,
                                    "$apkPath.tmp",
                                    UpgradeDownloadCallback(activity, upgradeBean)
                                )
                            } catch (e: Exception) {
                                Logger2.logError(activity.TAG, "failed to download", e)
                            }
                        } else {
                            activity.openAPKFile(activity, apkPath)
                        }
                    } else {
                        // With no upgrade info at all, the app opens the store details page for
                        // its own package.
                        val applicationContext = activity.applicationContext
                        val pkgName: String? = applicationContext?.packageName
                        try {
                            if (!TextUtils.isEmpty(pkgName)) {
                                val uri = Uri.parse("market://details?id=$pkgName")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                // marketPkg is empty, so the intent is not bound to one store app
                                // and the system picks a handler.
                                val marketPkg = ""
                                if (!TextUtils.isEmpty(marketPkg)) {
                                    intent.`package` = marketPkg
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Clears, in order: CacheManager storage and SPA cache, all default MMKV data, the
                // LazySingleton disk cache, the account database and the shared preference
                // database.
                ACTION_RETRY -> {
                    try {
                        CacheManager.getInstance().clearAllStorage()
                        CacheManager.getInstance().clearSpaCache()
                        MMKV.defaultMMKV().clearAll()
                        val ltConfig = LazySingleton.getInstance().config
                        if (ltConfig != null) {
                            val cache = ltConfig.diskCache
                            if (cache != null) {
                                try {
                                    cache.delete()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        activity.deleteDatabase(AccountDb.getDbName())

                        activity.deleteDatabase("multi_process_preference_db")
                    } catch (ignore: Exception) {
                    }
                    // Runs even when a wipe step threw, because the catch above swallows every
                    // exception.
                    AppConfig.restartApp(true)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Names the file by the trimmed MD5, so " abc " gives upgradedir/abc.apk. The same MD5 always
     * maps to the same path, which lets the update button find and verify an earlier download.
     */
    fun getApkPath(upgradeBean: VpnSettingBean): String {
        val apkDir = File(externalCacheDir, "upgradedir")
        if (!apkDir.exists()) {
            apkDir.mkdirs()
        }
        return File(apkDir, upgradeBean.md5.trim { it <= ' ' } + ".apk").absolutePath
    }

    /**
     * A null response or null body is ignored. Otherwise the data is stored in settingInfo even
     * when it is null, and only a non-null update is saved.
     */
    fun onRefreshSettingAndOtpTime(response: Response<BaseResponse<VpnSettingBean>>?) {
        if (response?.body() != null) {
            val bean = response.body()!!.data
            homeViewModel?.settingInfo?.value = bean
            Logger2.logInfo(TAG, "performSettingInfo=${TopGoApplication.getGson().toJson(bean)}")
            bean?.update?.apply {
                // commit writes to disk synchronously before returning, so onCreate can read the
                // saved string in a later session.
                SafeModeCrashRecord.getInstance().preferences.edit()
                    .putString("upgrade_info", TopGoApplication.getGson().toJson(this))
                    .commit()
            }
        }
    }

    /**
     * Action codes passed to ButtonClickListener; each one selects a branch in onClick.
     */
    companion object {
        private const val ACTION_SEND_LOG = 0
        private const val ACTION_UPDATE = 1
        private const val ACTION_RETRY = 2
    }
}
