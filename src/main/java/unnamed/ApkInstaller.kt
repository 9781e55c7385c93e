package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

/**
 * Installs a downloaded APK. Where the system does not yet let the app install packages, it asks
 * the user (text, button) to allow it; the settings page answers to request 2018, whose result
 * calls install() or continueInstall() again.
 */
class ApkInstaller(
    private val activity: Activity,
    private val filePath: String,
    private val permissionText: String,
    private val permissionButton: String
) {
    fun install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            Logger2.showConfirmDialog(activity, permissionText, null, permissionButton, true) { _, _ ->
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
                activity.startActivityForResult(intent, 2018)
            }
            return
        }
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(filePath))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /** After the user came back from the settings page. */
    fun continueInstall() = install()
}
