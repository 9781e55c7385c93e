/*
 * Acts as an uncaught exception handler reached through a lazily created singleton. In safe mode
 * it logs the crash and, when the application enables and approves crash recording, records it and
 * passes it to SafeModeGuard. Outside safe mode it sends the throwable to CrashReporter. Either
 * way it then calls AppConfig.restartApp(false) and forwards the exception to previousHandler,
 * unless that handler is null or this same object.
 */
package unnamed

import android.content.Context
import com.bytedance.topgo.TopGoApplication

/**
 * Java层异常处理器（安全模式）
 */
class SafeModeCrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            if (safeMode) {
                if (SafeModeManager.lastCheckInBackground) {
                    Logger2.logInfo(
                        "SafeModeJavaCrashHandler",
                        "前一次判断在后台，处理java异常时再次进行判断"
                    )
                    SafeModeManager.enterSafeMode()
                }
                Logger2.logError("SafeModeJavaCrashHandler", "uncaughtException", throwable)
                val context: Context =
                    TopGoApplication.instance.applicationContext
                val application = TopGoApplication.instance
                if (application.crashRecordEnabled) {
                    if (application.shouldRecordCrash()) {
                        SafeModeCrashRecord.getInstance().recordCrash(thread, throwable)
                        SafeModeGuard.handleCrash(throwable)
                    }
                }
            } else {
                // 非安全模式，正常上报
                CrashReporter.report(throwable)
            }

            AppConfig.restartApp(false)

            // 调用之前的处理器
            if (previousHandler != null && previousHandler !== this) {
                previousHandler!!.uncaughtException(thread, throwable)
            }
        } catch (ex: Throwable) {
            // 调用之前的处理器
            if (previousHandler != null && previousHandler !== this) {
                // A failure inside this handler still reaches the previous handler, carrying the
                // original exception with the new one attached as suppressed.
                throwable.addSuppressed(ex)
                previousHandler!!.uncaughtException(thread, throwable)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: SafeModeCrashHandler? = null

        /**
         * safeMode defaults to true, so the safe-mode branch runs until something sets it to
         * false.
         */
        @Volatile
        var safeMode: Boolean = true

        /**
         * The volatile field plus the second null check inside synchronized keep two racing
         * threads from creating separate handlers.
         */
        fun getInstance(): SafeModeCrashHandler {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SafeModeCrashHandler()
                    }
                }
            }
            return instance!!
        }
    }
}
