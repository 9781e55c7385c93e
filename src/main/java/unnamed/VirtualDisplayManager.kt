/*
 * Manages screen-capture resources. Constructing it fetches the MediaProjectionManager and starts
 * ProjectionService. setupMediaProjection asks the user for capture permission. release stops any
 * held MediaProjection and then stops the service, so release should be called once capture is
 * finished.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.bytedance.topgo.service.ProjectionService

/**
 * 虚拟显示的管理类
 */
class VirtualDisplayManager(var context: Context) {
    var mediaProjection : MediaProjection? = null
    var projectionManager: MediaProjectionManager
    val mediaProjectionManager: MediaProjectionManager?
        get() = projectionManager

    init {
        val apiVersion = Build.VERSION.SDK_INT
        projectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        try {
            Logger2.logDebug(TAG, "start ProjectionService")
            // 启动前台服务
            val intent = Intent(context, ProjectionService::class.java)
            // From Android O on, the service must be started with startForegroundService.
            if (apiVersion >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            // A failure to start the service is only logged, so construction still completes and
            // projectionManager stays usable.
            e.printStackTrace()
            Logger2.logError(TAG, "startService ProjectionService ERORR $e")
        }
    }

    /**
     * Release mediaProjection service.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun release() {
        Logger2.logDebug(TAG, "release")
        Logger2.logDebug(TAG, "tearDownMediaProjection")
        // The projection is stopped and then cleared, so a second release call skips stop and only
        // stops the service again.
        if (mediaProjection != null) {
            mediaProjection!!.stop()
            mediaProjection = null
        }
        // 关闭前台服务
        context.stopService(Intent(context, ProjectionService::class.java))
    }

    /** Asks the user for screen capture; the answer comes to [activity]'s onActivityResult as request 1001. */
    fun setupMediaProjection(activity: android.app.Activity) {
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 1001)
    }

    companion object{
        private const val TAG = "VirtualDisplayManager"
    }
}
