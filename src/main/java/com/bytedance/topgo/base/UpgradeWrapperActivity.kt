/*
 * Starts an app upgrade and tracks it. installApk shows a progress dialog and queues the download
 * in UpgradeVersionService. performUploadProgress moves the dialog's bar as progress comes in.
 * openAPKFile then hands the downloaded file to ApkInstaller. The installer is kept in a field for
 * later use.
 */
package com.bytedance.topgo.base

import android.app.Activity
import android.content.Intent
import androidx.core.app.JobIntentService
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.service.UpgradeVersionService
import com.mi.oa.R
import unnamed.ApkInstaller
import unnamed.Logger2
import unnamed.ProgressDialog

/**
 * Base of the screens that can upgrade the app (MainActivity, SafeModeActivity): the download
 * progress dialog and the APK install, whose installer is kept for the result of request 2018.
 */
abstract class UpgradeWrapperActivity : BaseActivity() {
    private val logTag = "UpgradeWrapperActivity"

    var mProgressDialog: ProgressDialog? = null

    /**
     * Holds the installer from the last openAPKFile call; it stays null until then, and a failed
     * constructor leaves the previous value.
     */
    var mInstallUtil: ApkInstaller? = null

    /** Downloads the upgrade through UpgradeVersionService; progress arrives as events. */
    fun installApk(bean: VpnSettingBean) {
        // Any failure in showing the dialog or queueing the work is only logged, and the dialog
        // may already be showing.
        try {
            showProgressDialog(true)
            val intent = Intent(this, UpgradeVersionService::class.java)
            intent.action = "upgrade"
            intent.putExtra("extra1", bean)
            // The intent carries the "upgrade" action and the bean under "extra1", with a fixed
            // job id.
            JobIntentService.enqueueWork(this, UpgradeVersionService::class.java, 1000, intent)
        } catch (e: Exception) {
            Logger2.logError(logTag, "[-] failed to open upgrade", e)
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field, so progress goes to the newest one.
     */
    fun showProgressDialog(cancelable: Boolean) {
        val builder = ProgressDialog.Builder(this)
        builder.cancelable = cancelable
        mProgressDialog = builder.build()
        mProgressDialog?.show()
    }

    /**
     * Ignored when no dialog has been shown yet.
     */
    fun performUploadProgress(progress: Int) {
        mProgressDialog?.setProgress(progress)
    }

    fun openAPKFile(activity: Activity, filePath: String) {
        Logger2.logTrace(logTag)
        try {
            // Two prompt strings go to the installer: the message comes from the application's
            // resources and the button label from the activity's.
            mInstallUtil = ApkInstaller(activity, filePath,
                TopGoApplication.instance.getString(R.string.unknown_source_apk_install_text),
                activity.getString(R.string.unknown_source_apk_install_button))
            mInstallUtil?.install()
        } catch (e: Exception) {
            Logger2.logError(logTag, "[-] failed to install apk = $filePath", e)
        }
    }
}
