package unnamed

import com.bytedance.topgo.TopGoApplication

class ClearCacheTask(@JvmField val owner: SafeModeManager) : Runnable {
    override fun run() {
        // Does nothing unless crash guard is enabled; otherwise clears handler state, the
        // safe-mode flag and stored crash records.
        if (TopGoApplication.appConfig.crashGuardEnabled) {
            // Uninstalls the crash handler (the one before it comes back) and leaves safe mode.
            SafeModeCrashHandler.getInstance().previousHandler?.let { Thread.setDefaultUncaughtExceptionHandler(it) }
            SafeModeCrashHandler.safeMode = false
            SafeModeCrashRecord.Companion.getInstance().preferences.edit().clear().apply()
        }
    }

}
