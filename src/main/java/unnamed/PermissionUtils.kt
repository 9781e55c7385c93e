/*
 * Checks single runtime permissions, asks for them and opens the app's settings page. Each request
 * first records its listener and settings-tip flag in the slot for its request code. It then
 * either calls onPermissionAllowed at once when the permission is already held, or asks the system
 * through ActivityCompat. The slots are shared fields of this object, so each slot keeps only the
 * latest listener for its code.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions of the client. A request stores its listener under its request code
 * (1100 camera, 1103 storage, 1104 location); BaseActivity.onRequestPermissionsResult hands the
 * result to that listener.
 */
object PermissionUtils {
    const val PERMISSON_TAG = "PermissionUtils"

    /** Called with the outcome of one permission request. */
    interface PermissionListener {
        fun onPermissionAllowed()

        fun onPermissionDenied()
    }

    /**
     * Slot for every request code other than 1100, 1103 and 1104, including the contacts codes
     * 1101 and 1102.
     */
    @JvmField
    var permissionListener: PermissionListener? = null

    @JvmField
    var permissionHandler: Handler? = null

    @JvmField
    var cameraListener: PermissionListener? = null

    /**
     * Set from addSettingTip of the latest camera request; within this object it is only recorded.
     */
    @JvmField
    var cameraFlag = false

    @JvmField
    var sdcardListener: PermissionListener? = null

    @JvmField
    var sdcardFlag = false

    @JvmField
    var locationListener: PermissionListener? = null

    @JvmField
    var locationFlag = false

    @JvmStatic
    fun isGranted(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean = isGranted(context, permission)

    /** True when any location provider is on. */
    @JvmStatic
    fun isLocationEnabled(context: Context?): Boolean {
        // A null context yields false; the network provider is checked only when GPS is off.
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** Requests the permission that belongs to the request code; the listener gets the result. */
    @JvmStatic
    fun requestPermission(activity: Activity?, requestCode: Int, listener: PermissionListener?, addSettingTip: Boolean) {
        // Unlisted codes, 1104 included, ask for fine location; e.g. 1101 asks for WRITE_CONTACTS,
        // but its listener lands in permissionListener.
        val permission = when (requestCode) {
            1100 -> Manifest.permission.CAMERA
            1103 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
            1101 -> Manifest.permission.WRITE_CONTACTS
            1102 -> Manifest.permission.READ_CONTACTS
            else -> Manifest.permission.ACCESS_FINE_LOCATION
        }
        requestPermission(activity, permission, requestCode, listener, addSettingTip)
    }

    @JvmStatic
    @JvmOverloads
    fun requestPermission(
        activity: Activity?,
        permission: String,
        requestCode: Int,
        listener: PermissionListener?,
        addSettingTip: Boolean = false
    ) {
        // Without an activity nothing is stored and the listener is never called.
        if (activity == null) return
        when (requestCode) {
            1100 -> { cameraListener = listener; cameraFlag = addSettingTip }
            1103 -> { sdcardListener = listener; sdcardFlag = addSettingTip }
            1104 -> { locationListener = listener; locationFlag = addSettingTip }
            else -> permissionListener = listener
        }
        // The listener is stored even when the permission is already granted; in that case it is
        // answered synchronously and no system dialog appears.
        if (isGranted(activity, permission)) {
            listener?.onPermissionAllowed()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    /** Opens the app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(context: Context?) {
        if (context == null) return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // Starting an activity from a context that is not an Activity needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
