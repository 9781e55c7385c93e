package unnamed

import android.os.Build

/** Platform-version checks of the client. */
object CheckConstants {
    const val TAG = "CheckConstants"

    @JvmStatic
    fun isSdkAtLeast(sdk: Int): Boolean = Build.VERSION.SDK_INT >= sdk

    /** True from Android 10, where the screen cast can capture the played audio (RECORD_AUDIO). */
    @JvmStatic
    fun check(): Boolean = isSdkAtLeast(Build.VERSION_CODES.Q)
}
