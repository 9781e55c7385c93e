/*
 * Downloads a plugin APK into the app cache's "plugin" directory, saves its progress and status
 * through PluginStatusSQL, and then installs it on a background thread. pluginDownLoad stores the
 * request in instance fields that the download callbacks and installPluginFromCache read later, so
 * a second call on the same instance overwrites what pending callbacks see. If the target file
 * already exists, the download is skipped and installation starts at once. Otherwise the URL stays
 * in DownLoadingInstallPlugin.downLoadingPlugins until the download completes or fails. Outcomes
 * are reported to the Handler as a Message and to EventBus as a PluginInstallEvent.
 */
package com.mi.oa.util;

import android.os.Handler;
import android.os.Message;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mi.oa.MainApplication;
import com.mi.oa.entity.DownloadPluginEntity;
import com.mi.oa.entity.PluginInstallEvent;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileDownLoadPlugin {

    private String TAG = FileDownLoadPlugin.class.getSimpleName();
    private String mApkFile;
    private String mApkUrl;
    private Handler mHandler;
    /**
     * Baseline for progress throttling: a progress callback saves the percent only when it exceeds
     * this value by more than 5 or reaches 100.
     */
    int oldProcess = 0;
    private String mPackageName;
    private String mPluginId;
    /**
     * Stored record for this download; each status change mutates it and merges it back through
     * PluginStatusSQL.
     */
    private DownloadPluginEntity tmpPlugin;
    /**
     * Expected MD5 in hex; when empty, the install step skips the checksum.
     */
    private String mApkMd5;

    public FileDownLoadPlugin(Handler handler) {
        mHandler = handler;
    }

    /**
     * 下载插件
     */
    public void pluginDownLoad(FileDownloader fileDownloader, String pluginId, String packageName, String name, String apkMd5) {
        // The record is looked up by the value passed as name, which is also used as the download
        // URL.
        tmpPlugin = PluginStatusSQL.getDownPlugin(name);
        mPluginId = pluginId;
        mPackageName = packageName;
        mApkFile = name;

        mApkMd5 = apkMd5;
        mApkUrl = name;
        //检查插件下载目录是否存在，没有就创建一下
        String defaultPath = MainApplication.getContext().getCacheDir().getAbsolutePath() + File.separator + "plugin";
        File pluginFile = new File(defaultPath);
        if (!pluginFile.exists()) {
            pluginFile.mkdir();
        }
        // The local file name is the part of the URL after the last separator, e.g.
        // ".../files/demo.apk" becomes "<cacheDir>/plugin/demo.apk".
        mApkFile = defaultPath + File.separator + mApkUrl.substring(mApkUrl.lastIndexOf(File.separator) + 1);
        tmpPlugin.setApkFile(mApkFile);
        LogUtil.d(TAG, "mApkFile=" + mApkFile);
        final File destFile = new File(mApkFile);
        //判断下载插件是否存在，存在就直接安装
        if (destFile.exists()) {
            LogUtil.d(TAG, "destFile.exists()=" + destFile.exists());
            tmpPlugin.setStatus(PluginConstants.PLUGIN_DOWNLOADED);
            tmpPlugin.setProgress(100);
            PluginStatusSQL.mergeDownloadPlugin(tmpPlugin);
            tmpPlugin.setStatus(PluginConstants.PLUGIN_INSTALLING);
            tmpPlugin.setProgress(100);
            PluginStatusSQL.mergeDownloadPlugin(tmpPlugin);
            installPluginFromCache(mPluginId, mPackageName, mApkFile);
            return;
        }

        // Marks this URL as in progress; both completed and error remove it.
        DownLoadingInstallPlugin.downLoadingPlugins.add(mApkUrl);

        //如果下载失败删除缓存目录下插件文件，置下载状态为下载失败
        fileDownloader.create(name).setPath(destFile.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Widening to long before multiplying avoids int overflow on large files, e.g.
                // 30,000,000 bytes × 100 = 3,000,000,000, which is above Integer.MAX_VALUE.
                int percent = (int) ((long) soFarBytes * 100 / totalBytes);
                if (percent >= 100) {
                    percent = 100;
                }
                // With oldProcess at 0, a callback at 5% is not saved, one at 6% is saved, and
                // 100% is always saved.
                if (percent - oldProcess > 5 || percent == 100) {
                    progressUpdate(percent);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                //下载成功通知handler并安装插件
                if (mHandler != null) {
                    Message msg = new Message();

                    // Collects the ids of stored plugins that have both an id and a URL. Both
                    // branches below add the id, so every such plugin is included.
                    List<PluginInfoEntity> plugins = PluginStatusSQL.getAllPlugin();
                    msg.what = PluginConstants.PLUGIN_DOWNLOAD_FINISH;
                    List<String> pluginsString = new ArrayList<>();
                    for (PluginInfoEntity plugin :
                            plugins) {
                        if (TextUtil.isEmpty(plugin.getPluginId()) || TextUtil.isEmpty(plugin.getApkUrl())) {
                            continue;
                        }
                        if (plugin.getApkUrl().equalsIgnoreCase(tmpPlugin.getApkUrl())) {
                            pluginsString.add(plugin.getPluginId());
                        } else {
                            pluginsString.add(plugin.getPluginId());
                        }

                    }

                    msg.obj = pluginsString;
                    mHandler.sendMessage(msg);
                }
                // Removed before installing, so the URL no longer counts as downloading while the
                // install runs.
                DownLoadingInstallPlugin.downLoadingPlugins.remove(mApkUrl);

                LogUtil.d(TAG, "apkFile:" + mApkFile + " set PLUGIN_DOWNLOADED");
                // On this path the status goes straight to installing; the downloaded status is
                // not written.
                tmpPlugin.setStatus(PluginConstants.PLUGIN_INSTALLING);
                tmpPlugin.setProgress(100);
                PluginStatusSQL.mergeDownloadPlugin(tmpPlugin);

                installPluginFromCache(mPluginId, mPackageName, mApkFile);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Reports failure with result -1 before the record is updated.
                EventBus.getDefault().post(new PluginInstallEvent(-1, pluginId));
                DownLoadingInstallPlugin.downLoadingPlugins.remove(mApkUrl);
                LogUtil.d(TAG, "apkFile:" + mApkFile + " set PLUGIN_DOWNLOAD_FAIL");
                tmpPlugin.setStatus(PluginConstants.PLUGIN_DOWNLOAD_FAIL);
                tmpPlugin.setProgress(0);
                PluginStatusSQL.mergeDownloadPlugin(tmpPlugin);
                // Deletes the partial file at the recorded path, so the next call downloads it
                // again rather than installing a broken cached copy.
                File file = new File(tmpPlugin.getApkFile());
                file.delete();
                if (mHandler != null) {
                    Message msg = new Message();
                    List<PluginInfoEntity> plugins = PluginStatusSQL.getAllPlugin();
                    msg.what = PluginConstants.PLUGIN_DOWNLOAD_FAIL;
                    List<String> pluginsString = new ArrayList<>();
                    for (PluginInfoEntity plugin :
                            plugins) {
                        if (TextUtil.isEmpty(plugin.getPluginId()) || TextUtil.isEmpty(plugin.getApkUrl())) {
                            continue;
                        }
                        if (plugin.getApkUrl().equalsIgnoreCase(tmpPlugin.getApkUrl())) {
                            pluginsString.add(plugin.getPluginId());
                        } else {
                            pluginsString.add(plugin.getPluginId());
                        }

                    }

                    msg.obj = pluginsString;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();

    }

    /**
     * 直接更新进度就可以了
     *
     * @param percent
     */
    private void progressUpdate(int percent) {
        // Saves only the percent; the status stays as it was.
        tmpPlugin.setProgress(percent);
        PluginStatusSQL.mergeDownloadPlugin(tmpPlugin);
    }

    /**
     * 这里安装插件的 具体实现流程
     *
     * @param pluginId
     * @param packageName
     * @param apkFile
     */
    private void installPluginFromCache(final String pluginId, final String packageName, final String apkFile) {
        // Returns without changing any status if an argument is empty or the file is missing.
        if (TextUtil.isEmpty(apkFile) || TextUtil.isEmpty(pluginId) || TextUtil.isEmpty(packageName)) {
            return;
        }
        final File file = new File(apkFile);
        if (!file.exists()) return;
        // The checksum and the install run off the calling thread. A checksum mismatch gives
        // result -1 without attempting the install.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //下载完后安装改插件
                int result = matchesApkMd5(new File(apkFile))
                        ? PluginUtils.installFromCache(MainApplication.getContext(), apkFile)
                        : -1;

                LogUtil.d(TAG, "服务器安装插件 " + apkFile + ",结果是： " + result);

                // The Message is created even without a handler; in that case its obj stays unset
                // and it is never sent.
                Message msg = new Message();
                if (mHandler != null) {
                    List<PluginInfoEntity> plugins = PluginStatusSQL.getAllPlugin();
                    List<String> pluginsString = new ArrayList<>();
                    for (PluginInfoEntity plugin :
                            plugins) {
                        if (TextUtil.isEmpty(plugin.getPluginId()) || TextUtil.isEmpty(plugin.getApkUrl())) {
                            continue;
                        }
                        if (plugin.getApkUrl().equalsIgnoreCase(tmpPlugin.getApkUrl())) {
                            pluginsString.add(plugin.getPluginId());
                        } else {
                            pluginsString.add(plugin.getPluginId());
                        }

                    }

                    msg.obj = pluginsString;
                }
                // Only result 0 counts as success. Any other value, including -1 from a checksum
                // mismatch, sets install error and progress 0, and deletes the APK so it is not
                // reused as a cached file.
                if (result == 0) {
                    tmpPlugin.setStatus(PluginConstants.PLUGIN_FINISH);
                    msg.what = PluginConstants.PLUGIN_FINISH;
                    tmpPlugin.setProgress(100);
                    LogUtil.d(TAG, "安装完成: " + apkFile);
                } else {
                    LogUtil.e("inatallError", apkFile + "安装本地插件失败了");
                    tmpPlugin.setStatus(PluginConstants.PLUGIN_INSTALL_ERROR);
                    tmpPlugin.setProgress(0);
                    File file = new File(tmpPlugin.getApkFile());
                    file.delete();
                    msg.what = PluginConstants.PLUGIN_INSTALL_ERROR;
                }
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                    LogUtil.d(TAG, "发送安装结果： " + apkFile);
                }

                // The record is saved after the handler message is sent, so a receiver reading
                // PluginStatusSQL right away may still see the installing status.
                PluginStatusSQL.mergeDownloadPlugin(tmpPlugin);

                // The event carries the raw result code, which the error callback also uses with
                // -1.
                EventBus.getDefault().post(new PluginInstallEvent(result, pluginId));

            }
        }).start();

    }

    /**
     * Streams the file in 8 KB chunks into an MD5 digest, encodes it as lowercase hex with two
     * digits per byte, and compares it, ignoring case, with the trimmed expected value. An empty
     * expected value returns true; any exception, such as a missing file, returns false.
     */
    private boolean matchesApkMd5(File file) {
        if (TextUtil.isEmpty(mApkMd5)) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff avoids sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(mApkMd5.trim());
        } catch (Exception e) {
            LogUtil.e(TAG, "md5 check failed: " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
