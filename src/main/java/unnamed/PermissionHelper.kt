package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Marks a method (no parameters) to run once every permission of request code [value] is granted. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnPermissionGranted(val value: Int)

/** Results of PermissionHelper.requestPermissions, split into granted and denied. */
interface PermissionResultCallbacks {
    fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)
    fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
}

/** Whether the user accepted the rationale shown before a request. */
interface RationaleResultCallbacks {
    fun onRationaleAccepted(requestCode: Int)
    fun onRationaleDenied(requestCode: Int)
}

/**
 * Runtime-permission requests for the cast screen (the EasyPermissions pattern): request, then
 * hand the result to the PermissionResultCallbacks receivers and to their @OnPermissionGranted
 * methods for that request code once everything was granted.
 */
object PermissionHelper {

    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean =
        perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Requests perms. The rationale is what the caller has already shown (the cast screen shows
     * its own dialog first), so it is not shown again here.
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, rationale: String?, requestCode: Int, vararg perms: String) {
        if (hasPermissions(activity, *perms)) {
            notifyAlreadyGranted(activity, requestCode, perms)
            return
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    /** True when a denied permission can no longer be asked for ("don't ask again" was chosen). */
    @JvmStatic
    fun somePermissionPermanentlyDenied(activity: Activity, perms: List<String>): Boolean =
        perms.any {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, vararg receivers: Any) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        for (i in permissions.indices) {
            if (i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i])
            } else {
                denied.add(permissions[i])
            }
        }
        for (receiver in receivers) {
            if (receiver is PermissionResultCallbacks) {
                if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
                if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
            }
            if (granted.isNotEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode)
            }
        }
    }

    private fun notifyAlreadyGranted(receiver: Any, requestCode: Int, perms: Array<out String>) {
        val results = IntArray(perms.size) { PackageManager.PERMISSION_GRANTED }
        onRequestPermissionsResult(requestCode, perms, results, receiver)
    }

    private fun runAnnotatedMethods(receiver: Any, requestCode: Int) {
        var type: Class<*>? = receiver.javaClass
        while (type != null && type != Any::class.java) {
            for (method in type.declaredMethods) {
                val annotation = method.getAnnotation(OnPermissionGranted::class.java) ?: continue
                if (annotation.value == requestCode && method.parameterTypes.isEmpty()) {
                    try {
                        method.isAccessible = true
                        method.invoke(receiver)
                    } catch (e: Exception) {
                        Logger2.logError("PermissionHelper", "@OnPermissionGranted method failed", e)
                    }
                }
            }
            type = type.superclass
        }
    }
}

/** Remembers the "don't ask again" answers of the cast screen's permission dialogs. */
class PermissionSp {
    val preferences: Preferences = Preferences(
        com.bytedance.topgo.TopGoApplication.getInstance().getSharedPreferences("permission_sp", Context.MODE_PRIVATE)
    )

    class Preferences(private val sp: android.content.SharedPreferences) {
        fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)
        fun putBoolean(key: String, value: Boolean) {
            sp.edit().putBoolean(key, value).apply()
        }
    }
}
