/*
 * Decides at startup whether to hand off to the safe mode screen, which only a foreground main
 * process with a flag file on disk qualifies for. When it does, the flag is deleted,
 * SafeModeActivity is started as a new task and the current process is killed, so enterSafeMode
 * returns true only on that path.
 */
package unnamed

import android.content.Intent
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.safemode.SafeModeActivity
import java.io.File

/**
 * 安全模式管理
 */
object SafeModeManager {
    /**
     * 上次检查安全模式时是否在后台
     */
    @Volatile
    var lastCheckInBackground = false


    /**
     * 尝试启动安全模式。
     *
     * 如果符合启动安全模式的条件，启动安全模式的界面（SafeModeActivity），
     * 结束当前进程并返回 true。
     *
     * 不符合启动安全模式的条件时返回 false。
     *
     * @return boolean，标识是否进入了安全模式。
     */
    fun enterSafeMode(): Boolean {
        // Reset on each call, so lastCheckInBackground reflects only this check's foreground
        // state; a non-main process returns with it left false.
        lastCheckInBackground = false
        val context = TopGoApplication.getInstance().applicationContext

        if (!TopGoApplication.getInstance().isMainProcess) {
            Logger2.logInfo("SafeModeManager", "不是主进程，不尝试启动安全模式")
            return false
        }
        // 当前应用在主进程，并在前台正常启动的，才检查是否要进入安全模式
        if (!TopGoApplication.getInstance().isForeground()) {
            Logger2.logInfo("SafeModeManager", "不在前台的主进程，不尝试启动安全模式")
            lastCheckInBackground = true
        }
        if (!lastCheckInBackground) {
            // 检查安全模式标记文件
            val flagFile = File(context.filesDir.absolutePath + "/safe_mode/launch_safe_mode.txt")
            // Deleting the flag before launching means the next start does not enter safe mode
            // again unless the flag is written anew.
            if (flagFile.exists()) {
                // delete flag
                flagFile.delete()
                Logger2.logInfo("SafeModeManager", "尝试启动安全模式")
                val context = TopGoApplication.getInstance().applicationContext
                val intent = Intent(context, SafeModeActivity::class.java)
                // 在主进程启动安全模式时，intent增加NEW_TASK标记
                if (0 == (intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                Logger2.logInfo("SafeModeManager", "开始启动安全模式" + android.os.Process.myPid())
                context.startActivity(intent)

                android.os.Process.killProcess(android.os.Process.myPid())
                return true
            }
        }
        Logger2.logInfo("SafeModeManager", "isLastCheckInBackground = $lastCheckInBackground 判断后不用安全模式启动")
        return false
    }
}
