package unnamed

import android.app.Activity

object ActivityUtil {
    /** False for a null, finishing or destroyed activity (AppConfig.isActivityAlive). */
    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = AppConfig.isActivityAlive(activity)
}
