/*
 * Decides at crash time whether the app enters safe mode. handleCrash reads the stored crash count
 * through checkAndResetCrashCount. Any recorded crash turns safe mode on, writes a marker file
 * under filesDir/safe_mode and reports the throwable. Both public methods are synchronized on the
 * object, so only one thread at a time checks and resets the count.
 */
package unnamed

import android.content.Context
import com.bytedance.topgo.TopGoApplication
import java.io.File

/**
 * 安全模式守卫类
 * 负责检查崩溃次数，在记录到崩溃后开启安全模式
 */
object SafeModeGuard {
    /**
     * Once set, this stays true for the rest of the process, so later crashes return true at once
     * without touching the count or reporting again.
     */
    @Volatile
    private var safeModeActive: Boolean = false
    
    /**
     * 检查崩溃计数，有崩溃记录时重置计数
     * @return 是否需要启动安全模式
     */
    @Synchronized
    fun checkAndResetCrashCount(context: Context): Boolean {
        val crashRecord = SafeModeCrashRecord.getInstance()
        val crashCount = crashRecord.getMaxCrashCount()
        
        // 崩溃次数不小于1时，需要启动安全模式
        val needStartSafeMode = crashCount >= 1
        
        if (needStartSafeMode) {
            // 重置崩溃计数
            try {
                // commit writes synchronously, so the reset is stored before this returns; a
                // failed write is ignored and the count keeps its old value.
                crashRecord.preferences.edit().putInt("max_crash_count", 0).commit()
            } catch (ignore: Exception) {
            }
        }
        
        return needStartSafeMode
    }

    /**
     * 处理崩溃事件，必要时开启安全模式并上报异常
     */
    @Synchronized
    fun handleCrash(e: Throwable): Boolean {
        if (safeModeActive) {
            return true
        }
        
        val appContext = TopGoApplication.getInstance().applicationContext
        val needStartSafeMode = checkAndResetCrashCount(appContext)
        
        if (needStartSafeMode) {
            safeModeActive = true
            
            // 创建安全模式标识文件
            createSafeModeFiles(appContext)
            
            // 上报崩溃
            CrashReporter.report(e)
        }
        return needStartSafeMode
    }

    /**
     * 创建安全模式标识文件
     */
    private fun createSafeModeFiles(context: Context) {
        try {
            // 创建安全模式标识文件
            val safeModeDir = File("${context.filesDir.absolutePath}/safe_mode/")
            if (!safeModeDir.exists()) {
                safeModeDir.mkdirs()
            }
            
            // The file is created only if it is absent, so repeated crashes keep a single marker;
            // any I/O error is swallowed.
            val launchSafeModeFile = File("${context.filesDir.absolutePath}/safe_mode/launch_safe_mode.txt")
            if (!launchSafeModeFile.exists()) {
                launchSafeModeFile.createNewFile()
            }
        } catch (ignore: Exception) {
            // 忽略异常
        }
    }
}
