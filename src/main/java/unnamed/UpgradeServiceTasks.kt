package unnamed

import androidx.core.app.NotificationCompat
import androidx.core.util.Consumer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.service.UpgradeVersionService
import com.mi.oa.R
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/*
 * The pieces of UpgradeVersionService's download: the download registry, the listener that turns
 * download events into notifications, and the notification contents.
 */

/** Running downloads by URL; a new download of a URL replaces the entry. */
object DownloadManager {
    @JvmField
    val tasks: MutableMap<String, DownloadTaskBase> = ConcurrentHashMap()

    /** Downloads [url] to [destPath] over the app's HTTPS client (HttpDownloadTask). */
    @JvmStatic
    fun download(context: android.content.Context, url: String, destPath: String, listener: DownloadListener): DownloadTaskBase {
        val task = HttpDownloadTask(context, url, destPath, object : DownloadListener by listener {
            override fun onDownloaded(localUri: String) {
                tasks.remove(url)
                listener.onDownloaded(localUri)
            }

            override fun onFailed(code: Int, obj: Any) {
                tasks.remove(url)
                listener.onFailed(code, obj)
            }
        })
        tasks[url] = task
        task.run()
        return task
    }
}

/** Upgrade data missing (no URL or MD5): reports the failure. */
class UpgradeInvalidRunnable(private val service: UpgradeVersionService) : Runnable {
    override fun run() {
        service.notifyDownloadFailed(TopGoApplication.getInstance().getString(R.string.upgrade_fail))
    }
}

/** The APK at [path] already has the expected MD5: reports it finished without downloading. */
class ApkReadyRunnable(private val service: UpgradeVersionService, private val path: String) : Runnable {
    override fun run() {
        service.notifyDownloadFinished(path)
    }
}

/** The download starts: progress notification at 0. */
class DownloadStartRunnable(private val service: UpgradeVersionService) : Runnable {
    override fun run() {
        service.notifyProgress(0, TopGoApplication.getInstance().getString(R.string.upgrade_download_start))
    }
}

/**
 * Download events of the upgrade APK. The file arrives as "<apk>.tmp"; it is moved to the APK path
 * and its MD5 checked before the upgrade counts as finished. Notifications run on the main thread.
 */
class DownloadCallback(private val service: UpgradeVersionService) : DownloadListener {
    override fun onStart() {}

    override fun onProgress(progress: Int) {
        MainHandler.handler.post {
            service.notifyProgress(progress, TopGoApplication.getInstance().getString(R.string.upgrade_title))
        }
    }

    override fun onCancel() {
        MainHandler.handler.post {
            service.notifyDownloadFailed(TopGoApplication.getInstance().getString(R.string.upgrade_cancel))
        }
    }

    override fun onDownloaded(localUri: String) {
        val apkPath = if (localUri.endsWith(".tmp")) localUri.substring(0, localUri.length - 4) else localUri
        val apk = File(apkPath)
        if (apkPath != localUri) {
            apk.delete()
            File(localUri).renameTo(apk)
        }
        val ok = service.isMd5Match(apkPath, service.upgradeBean?.md5)
        MainHandler.handler.post {
            if (ok) {
                service.notifyDownloadFinished(apkPath)
            } else {
                apk.delete()
                service.notifyDownloadFailed(TopGoApplication.getInstance().getString(R.string.upgrade_fail))
            }
        }
    }

    override fun onFailed(code: Int, obj: Any) {
        Logger2.logError(UpgradeVersionService.TAG, "download failed code=$code $obj")
        MainHandler.handler.post {
            service.notifyDownloadFailed(TopGoApplication.getInstance().getString(R.string.upgrade_fail))
        }
    }
}

/** Upgrade progress notification: ongoing, silent after the first alert. */
class ProgressNotifier(private val progress: Int, private val msg: String?) : Consumer<NotificationCompat.Builder> {
    override fun accept(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(TopGoApplication.getInstance().getString(R.string.upgrade_title))
            .setContentText(msg)
            .setProgress(100, progress, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
    }
}

/** Upgrade finished: the APK path, dismissed on tap. */
class FinishedNotifier(private val path: String?) : Consumer<NotificationCompat.Builder> {
    override fun accept(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(TopGoApplication.getInstance().getString(R.string.upgrade_title))
            .setContentText(path)
            .setAutoCancel(true)
    }
}

/** Upgrade failed, with the reason. */
class FailedNotifier(private val msg: String?) : Consumer<NotificationCompat.Builder> {
    override fun accept(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(TopGoApplication.getInstance().getString(R.string.upgrade_fail))
            .setContentText(msg)
            .setAutoCancel(true)
    }
}
