/*
 * Reflects an upgrade download in SafeModeActivity, posting each progress, finish and failure
 * callback to MainHandler.handler before touching the activity. Progress is clamped to 0–100 for
 * display. When the download finishes, the progress dialog is dismissed and the file is renamed to
 * the activity's APK path. It is opened only if its MD5 matches bean.md5 ignoring case; otherwise,
 * as on failure, an upgrade-failed toast is shown.
 */
package unnamed

import android.widget.Toast
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnSettingBean
import com.bytedance.topgo.safemode.SafeModeActivity
import com.mi.oa.R
import java.io.File

class UpgradeDownloadCallback(val activity: SafeModeActivity, val bean: VpnSettingBean) : DownloadListener {
    override fun onStart() {
    }

    override fun onProgress(progress: Int) {
        MainHandler.handler.post {
            // Example: -5 shows as 0, 130 as 100, and 42 stays 42.
            var percent = if (progress < 0) 0 else progress
            percent =
                if (percent > 100) 100 else percent
            activity.performUploadProgress(percent)
        }
    }

    override fun onCancel() {
    }

    override fun onDownloaded(localUri: String) {
        MainHandler.handler.post {
            activity.mProgressDialog?.dismiss()
            val desFileUri = activity.getApkPath(bean)
            File(localUri).renameTo(File(desFileUri))
            val realmd5 = DigestUtils.fileMd5(desFileUri)
            // A null digest on either side counts as a mismatch and leads to the failure toast.
            if (realmd5 != null && bean.md5 != null && realmd5.equals(bean.md5, ignoreCase = true)) {
                activity.openAPKFile(activity, desFileUri)
            } else {
                Logger2.showToast(TopGoApplication.instance.getString(R.string.upgrade_fail), Toast.LENGTH_SHORT)
            }
        }
    }

    override fun onFailed(code: Int, obj: Any) {
        MainHandler.handler.post {
            activity.mProgressDialog?.dismiss()
            Logger2.logError("SafeModeActivity", "failed to download file$obj", null)
            Logger2.showToast(TopGoApplication.instance.getString(R.string.upgrade_fail), Toast.LENGTH_SHORT)
        }
    }

}
