package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the permission page for this app: the system's app details, a vendor's app or MIUI's editor. */
class PermissionPageManager(val context: Context) {
    val packageName: String = context.packageName

    fun openAppDetailSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /** Starts the launcher activity of another app; throws when it is not installed. */
    fun startAppByPackageName(pkg: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(pkg)
            ?: throw IllegalStateException("$pkg not installed")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /** MIUI's permission editor for this app; the app details page where it is missing. */
    fun openXiaomiPermissionPage() {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.putExtra("extra_pkgname", packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openAppDetailSettings()
        }
    }
}
