/*
 * Background job that gets an upgrade APK described by a VpnSettingBean. It reuses a file that is
 * already on disk when its MD5 matches. onHandleWork reads the bean from an "upgrade" intent and
 * flags any running download of the same URL as cancelled. It then either posts ApkReadyRunnable,
 * or posts DownloadStartRunnable and gives DownloadManager a ".tmp" target with a
 * DownloadCallback. The notify methods report progress, success and failure through EventBus, a
 * notification under the shared id, and toasts. onDestroy cancels that notification and closes the
 * HTTP client.
 */
package com.bytedance.topgo.service;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.bean.VpnSettingBean;
import com.bytedance.topgo.utils.http.HttpsClientUtil;

import java.io.File;

import okhttp3.OkHttpClient;

import unnamed.MainHandler;
import unnamed.AppHandlers;
import unnamed.AppConfig;
import unnamed.ApkReadyRunnable;
import unnamed.DigestUtils;
import unnamed.DownloadCallback;
import unnamed.DownloadManager;
import unnamed.DownloadStartRunnable;
import unnamed.DownloadTaskBase;
import org.greenrobot.eventbus.EventBus;
import unnamed.FailedNotifier;
import unnamed.FinishedNotifier;
import unnamed.InstallApkEvent;
import unnamed.IntHolder;
import unnamed.UpgradeFailEvent;
import unnamed.UpgradeProgressEvent;
import unnamed.Logger2;
import unnamed.ProgressNotifier;
import unnamed.UpgradeInvalidRunnable;

public class UpgradeVersionService extends JobIntentService {

    public static String TAG = UpgradeVersionService.class.getSimpleName();

    /**
     * Returns the "upgradedir" folder inside the external cache directory when external storage is
     * mounted, and inside the internal cache otherwise. The folder is created if it does not
     * exist.
     */
    @NonNull
    public static File getUpgradeDir(Context context) {
        //会卸载删掉
        File cacheDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger2.logInfo(TAG, "getExternalCacheDir not mounted");
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
        }
        File dirFile = new File(cacheDir, "upgradedir");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

  /**
   * Comparison ignores case, so an upper-case and a lower-case hex digest of the same file match.
   * A null on either side gives false.
   */
  public final boolean isMd5Match(String path, String md5) {
        String apkMd5 = DigestUtils.fileMd5(path);
        if (apkMd5 == null || md5 == null) {
            return false;
        }
        return apkMd5.toLowerCase().equals(md5.toLowerCase());
    }

    /**
     * The APK is named after its expected MD5, trimmed, so the same version always maps to the
     * same path. upgradeBean and its MD5 must be non-null here.
     */
    public String getApkPath() {
        File upgradeDir = getUpgradeDir(getApplicationContext());
        File apkFile = new File(upgradeDir, upgradeBean.getMd5().trim() + ".apk");
        return apkFile.getAbsolutePath();
    }

    public VpnSettingBean upgradeBean;

    /**
     * Progress, finished and failed notifications all use this one id, so each new one replaces
     * the previous one.
     */
    public int notificationId = 5;

    public OkHttpClient httpClient;

    /**
     * A null path still shows the finished notification, but it skips the install event and the
     * toast.
     */
    public final void notifyDownloadFinished(String path) {
        AppConfig.showNotification(notificationId, new FinishedNotifier(path));
        if (path != null) {
            EventBus.getDefault().post(new InstallApkEvent(path));
            Logger2.showToast(path, Toast.LENGTH_SHORT);
        }
    }

    public final void notifyDownloadFailed(String msg) {
        Logger2.logTrace(TAG);
        // The progress notification is cancelled first, then the failure notification is shown
        // under the same id.
        NotificationManagerCompat.from(TopGoApplication.instance).cancel(notificationId);
        EventBus.getDefault().post(new UpgradeFailEvent(msg));
        AppConfig.showNotification(notificationId, new FailedNotifier(msg));
        if (msg != null) {
            Logger2.showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Progress is clamped to 0..100, so 130 becomes 100 and -5 becomes 0. The value is then posted
     * both as an IntHolder and as an UpgradeProgressEvent.
     */
    public final void notifyProgress(int progress, String msg) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        Logger2.logTrace(TAG);
        EventBus.getDefault().post(new IntHolder(progress));
        EventBus.getDefault().post(new UpgradeProgressEvent(progress));
        AppConfig.showNotification(notificationId, new ProgressNotifier(progress, msg));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManagerCompat.from(TopGoApplication.instance).cancel(notificationId);
        HttpsClientUtil.close(httpClient);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String tag = TAG;

        if ("upgrade".equals(action)) {
            // The bean must have been put into the intent as a Serializable under "extra1".
            upgradeBean = (VpnSettingBean) intent.getSerializableExtra("extra1");
            // mark a running download of the same url as cancelled
            if (upgradeBean != null) {
                DownloadManager downloadManager = DownloadManager.INSTANCE;
                String url = upgradeBean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    DownloadTaskBase task = downloadManager.tasks.get(url);
                    if (task != null) {
                        task.cancelled = true;
                    }
                }
            }
            // The client is created even when the bean proves invalid just below, and onDestroy
            // closes it either way.
            httpClient = HttpsClientUtil.getHttpsClient(true);
            // A missing bean, MD5 or URL stops the work: UpgradeInvalidRunnable is posted to the
            // main thread and nothing is downloaded.
            if (upgradeBean == null || upgradeBean.getMd5() == null || upgradeBean.getUrl() == null) {
                UpgradeInvalidRunnable upgradeInvalidRunnable = new UpgradeInvalidRunnable(this);
                MainHandler.handler.post(upgradeInvalidRunnable);
                Logger2.logError(tag, "failed to download file, upgradeBean == null" + upgradeBean, null);
                return;
            }
            String apkPath = getApkPath();
            Logger2.logTrace(tag);
            // If a file already at the final path matches the expected MD5, the download is
            // skipped.
            if (isMd5Match(apkPath, upgradeBean.getMd5())) {
                ApkReadyRunnable apkReadyRunnable = new ApkReadyRunnable(this, apkPath);
                MainHandler.handler.post(apkReadyRunnable);
            } else {
                try {
                    DownloadStartRunnable downloadStartRunnable = new DownloadStartRunnable(this);
                    MainHandler.handler.post(downloadStartRunnable);
                    DownloadManager dm = DownloadManager.INSTANCE;
                    // The download writes to a ".tmp" file next to the final path. The plain
                    // ".apk" name is the one the MD5 check above looks for.
                    dm.download(TopGoApplication.instance.getApplicationContext(), upgradeBean.getUrl(), apkPath + ".tmp", new DownloadCallback(this));
                } catch (Exception e) {
                    // Errors thrown while starting the download are only logged here, and this
                    // path sends no failure notification.
                    Logger2.logError(tag, "failed to download", e);
                }

            }
        }
    }

}
