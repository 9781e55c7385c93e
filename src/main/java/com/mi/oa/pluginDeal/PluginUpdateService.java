/*
 * Downloads plugin APKs from a list of server plugin records and installs them through
 * PluginManager, running as a started and bindable service. startService puts the list into an
 * intent, and handleServerPlugins filters it and records each plugin to fetch in
 * pendingPluginsMap, keyed by package name. It then either installs an already cached file or
 * enqueues a Fetch download to a temporary name in the cache directory. FetchListener callbacks
 * look entries up by fetch id to update progress, rename finished files, install them on a worker
 * thread and clean up. Every state change goes to registered remote listeners through
 * refreshPluginStatus, bound clients can poll status through the binder, and checkStop stops the
 * service whenever the map is empty.
 */
package com.mi.oa.pluginDeal;

import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.DOWNLOADING;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.DOWNLOAD_CANCEL;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.DOWNLOAD_ERROR;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.INSTALLING;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.INSTALL_FAILED;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.INSTALL_SUCCESS;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.WAITING_FOR_DOWNLOAD;
import static com.mi.oa.pluginDeal.PendingPluginInfo.PluginStatus.WAITING_FOR_INSTALL;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.entity.PluginInstallEvent;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.NotificationChannelUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TaskUtil;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Runs in the foreground on Android O and later so the download and install work can finish after
 * the caller returns; all shared state lives in the listener list and the pending map below.
 */
public class PluginUpdateService extends Service {

    /**
     * Intent extra key under which startService stores the serializable plugin list and
     * handleServerPlugins reads it back.
     */
    public static final String PLUGIN_LIST = "pluginList";
    /**
     * Marks files that Fetch is still writing; renameDownloadFile strips it so the final name
     * equals getRealPluginPathByUrl for the same URL, which lets a later request find a finished
     * file and skip the download.
     */
    private static final String TMP_PATH_PREFIX = "PluginDealManagerDownload_";

    /**
     * 插件无效 或者 已经安装
     */
    public static final String PLUGIN_SIMPLE_STATUS_INVALID = "0";
    /**
     * 插件等待下载
     */
    public static final String PLUGIN_SIMPLE_STATUS_WAITING_DOWNLOAD = "1";
    /**
     * 插件下载中
     */
    public static final String PLUGIN_SIMPLE_STATUS_DOWNLOADING = "2";
    /**
     * 插件安装中
     */
    public static final String PLUGIN_SIMPLE_STATUS_INSTALLING = "3";

    /**
     * Computed once when the class loads, so MainApplication must already hold a context by then;
     * both temporary and final plugin files are placed directly in this directory.
     */
    private static final String pluginsDirPath = MainApplication.getContext().getCacheDir().getAbsolutePath() + File.separator + "miOaPlugins";

    /**
     * Remote clients that receive status callbacks; every access goes through synchronized
     * (updateListeners) so registration cannot interleave with a broadcast in refreshPluginStatus.
     */
    private final RemoteCallbackList<PluginUpdateListener> updateListeners = new RemoteCallbackList<>();

    /**
     * Holds at most one entry per package name, covering plugins that are waiting, downloading or
     * installing. Fetch callbacks run off the intent thread, so the map is synchronized, and
     * iterating it still needs an explicit lock on the map itself.
     */
    private final Map<String, PendingPluginInfo> pendingPluginsMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Created lazily on the first non-empty plugin list and reused for the life of the service, so
     * the listener is attached only once.
     */
    private Fetch fetch;

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //增加一个前台进程 防止被回收
            NotificationChannelUtil.createServiceChannel();
            // startForegroundService requires the service to call startForeground soon after it
            // starts, so this runs before any plugin work; the notification uses id 1 on the
            // channel created just above.
            startForeground(1, new Notification.Builder(this, NotificationChannelUtil.SERVICE_ID).build());
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 处理插件数据
        handleServerPlugins(intent);
        // Work is started synchronously by handleServerPlugins before the default start result is
        // returned.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder shares this service's listener list and
        // pending map.
        return new PluginUpdateBinder();
    }

    @SuppressWarnings("unchecked")
    private void handleServerPlugins(Intent intent) {
        // A null intent or an empty list leaves nothing new to do, so the service stops at once if
        // nothing else is pending.
        if (intent == null) {
            checkStop();
            return;
        }

        List<PluginInfoEntity> serverPlugins = (List<PluginInfoEntity>) intent.getSerializableExtra(PLUGIN_LIST);
        if (serverPlugins == null || serverPlugins.isEmpty()) {
            checkStop();
            return;
        }

        if (fetch == null) {
            synchronized (PluginUpdateService.class) {
                if (fetch == null) {
                    // Allows two concurrent downloads and progress callbacks every 200 ms; these
                    // callbacks drive updatePluginLoadProgress.
                    FetchConfiguration configue = new FetchConfiguration.Builder(this)
                            //下载并发数
                            .setDownloadConcurrentLimit(2)
                            //下载进度的通知频率 200ms
                            .setProgressReportingInterval(200)
                            .build();
                    fetch = Fetch.Impl.getInstance(configue);
                    fetch.addListener(getFetchListener());
                }
            }
        }

        for (PluginInfoEntity entity : serverPlugins) {
            // Records with this code type are skipped without further checks.
            if ("2".equals(entity.getCodeType())) {
                continue;
            }

            String packageName = entity.getPackageName();
            String downloadUrl = entity.getApkUrl();
            String pluginId = entity.getPluginId();
            String pluginName = entity.getPluginName();
            int versionCode = entity.getVersionCode();

            if (StringUtil.isEmpty(packageName) || StringUtil.isEmpty(downloadUrl)) {
                continue;
            }

            //如果插件已经安装 没有更新 跳过流程
            PluginDescriptor oldPlugin = PluginManager.getPluginDescriptorByPluginId(entity.getPackageName());
            // An installed plugin whose version is equal to or higher than the server's is left
            // alone. For example, installed 12 and server 12 is skipped, while installed 11 and
            // server 12 continues.
            if (oldPlugin != null && Integer.parseInt(oldPlugin.getVersionCode()) >= versionCode) {
                continue;
            }

            PendingPluginInfo pluginInfo = pendingPluginsMap.get(packageName);
            PendingPluginInfo finalPluginInfo;

            // A pending entry with a lower version than the request is replaced. The old Fetch
            // download is removed, and the new entry is stored under the same package key before
            // the new request is created.
            if (pluginInfo != null && pluginInfo.getVersionCode() < versionCode) {
                //队列中的版本低于请求下载的，移除旧下载并刷新插件信息
                fetch.remove(pluginInfo.getFetchId());
                finalPluginInfo = new PendingPluginInfo(pluginId, packageName, pluginName, downloadUrl, versionCode);
                pendingPluginsMap.put(packageName, finalPluginInfo);
            } else if (pluginInfo != null) {
                //在下载队列中 不需要重新下载

                if (pluginInfo.getLoadingProcess() <= 0) {
                    refreshPluginStatus(pluginInfo, WAITING_FOR_DOWNLOAD);
                } else if (pluginInfo.getLoadingProcess() < 100) {
                    refreshPluginStatus(pluginInfo, DOWNLOADING);
                } else {
                    if (WAITING_FOR_INSTALL.equals(pluginInfo.getPluginStatus())) {
                        refreshPluginStatus(pluginInfo, WAITING_FOR_INSTALL);
                    } else {
                        refreshPluginStatus(pluginInfo, INSTALLING);
                    }
                }

                //一定要continue
                continue;
            } else {
                //插件不在队列中，需要新建插件信息
                finalPluginInfo = new PendingPluginInfo(pluginId, packageName, pluginName, downloadUrl, versionCode);
                pendingPluginsMap.put(packageName, finalPluginInfo);
            }

            //插件文件已存在时直接安装
            String realPluginPath = getRealPluginPathByUrl(downloadUrl);
            if (isPluginFileExist(realPluginPath)) {
                //刷新插件加载进度
                finalPluginInfo.setLoadingProcess(100);
                //设置插件文件路径
                finalPluginInfo.setPluginFilePath(realPluginPath);
                refreshPluginStatus(finalPluginInfo, WAITING_FOR_INSTALL);
                installPlugin(finalPluginInfo);
            } else {
                refreshPluginStatus(finalPluginInfo, WAITING_FOR_DOWNLOAD);

                // Fetch writes to the prefixed temporary path, for example
                // pluginsDirPath/PluginDealManagerDownload_demo.apk. The request id is stored
                // before enqueueing so callbacks can match the download to this entry.
                final Request request = new Request(downloadUrl, getPluginTmpPathByUrl(downloadUrl));
                finalPluginInfo.setFetchId(request.getId());

                // If Fetch rejects the request, the entry is dropped by package name; no listener
                // is told, and the service stops at the next checkStop.
                fetch.enqueue(request,
                        null,
                        error -> pendingPluginsMap.remove(packageName));
            }
        }
        // Stops the service when every record was skipped. Otherwise the downloads and installs
        // still in the map keep it running.
        checkStop();
    }

    private String getPluginTmpPathByUrl(String url) {
        // Takes the part of the URL after the last separator. If there is no separator,
        // lastIndexOf gives -1, so the whole URL is used as the file name.
        return pluginsDirPath + File.separator + TMP_PATH_PREFIX + url.substring(url.lastIndexOf(File.separator) + 1);
    }

    private static String getRealPluginPathByUrl(String downloadUrl) {
        return pluginsDirPath + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf(File.separator) + 1);
    }

    /**
     * Static, so other code can check whether a plugin file is already cached without a running
     * service.
     */
    public static boolean isPluginFileExistByUrl(String url) {
        String pluginPath = getRealPluginPathByUrl(url);
        return isPluginFileExist(pluginPath);
    }

    private static boolean isPluginFileExist(String pluginPath) {
        File pluginFile = new File(pluginPath);
        return pluginFile.exists();
    }

    /**
     * Scans the map for the entry with this fetch id, removes it and then notifies listeners with
     * the given status. The loop breaks right after the removal, so the key set is not iterated
     * again once it has changed.
     */
    private void removePluginFromMapByFetchId(int fetchId, PendingPluginInfo.PluginStatus status) {
        synchronized (pendingPluginsMap) {
            for (String key : pendingPluginsMap.keySet()) {
                PendingPluginInfo pluginInfo = pendingPluginsMap.get(key);
                if (pluginInfo != null && pluginInfo.getFetchId() == fetchId) {
                    pendingPluginsMap.remove(key);
                    refreshPluginStatus(pluginInfo, status);
                    break;
                }
            }
        }
    }

    /**
     * Strips the temporary prefix to get the final path. It returns that path if the rename works
     * or if a file already exists there; otherwise it falls back to the temporary path, so the
     * install still gets a file that exists.
     */
    private String renameDownloadFile(Download download) {
        String downloadPath = download.getFile();
        File downLoadFile = new File(downloadPath);
        String realPath = downloadPath.replace(TMP_PATH_PREFIX, "");

        if (downLoadFile.renameTo(new File(realPath))) {
            return realPath;
        } else if (new File(realPath).exists()) {
            return realPath;
        } else {
            return downloadPath;
        }
    }

    /**
     * Linear scan by fetch id under the map lock; returns the first match, or null once the entry
     * has been removed or replaced.
     */
    private PendingPluginInfo getPendingPluginByFetchId(int fetchId) {
        synchronized (pendingPluginsMap) {
            for (String key : pendingPluginsMap.keySet()) {
                PendingPluginInfo tmpPluginInfo = pendingPluginsMap.get(key);
                if (tmpPluginInfo != null && tmpPluginInfo.getFetchId() == fetchId) {
                    return tmpPluginInfo;
                }
            }
        }
        return null;
    }

    private void installServerPlugin(Download download) {
        // The file is renamed before the entry lookup, so a download whose entry was already
        // removed still leaves its final-named file in the cache.
        String realPath = renameDownloadFile(download);

        PendingPluginInfo pluginInfo = getPendingPluginByFetchId(download.getId());
        if (pluginInfo != null) {
            refreshPluginStatus(pluginInfo, WAITING_FOR_INSTALL);
            pluginInfo.setPluginFilePath(realPath);
            installPlugin(pluginInfo);
        }
    }

    /**
     * Installing is moved off the calling thread. checkStop runs after the install has removed the
     * entry, so the service stops once nothing remains.
     */
    private void installPlugin(PendingPluginInfo pluginInfo) {
        TaskUtil.runTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                installServerPluginFromCache(pluginInfo);
                Runtime.getRuntime().gc();
                checkStop();
            }
        });
    }

    /**
     * 安装已下载的插件文件，文件中的版本号不高于已安装版本时放弃安装并提示配置错误
     */
    private void installServerPluginFromCache(PendingPluginInfo pluginInfo) {

        // Does nothing without a file path, which is set only after a cached file is found or a
        // download completes.
        if (pluginInfo == null || StringUtil.isEmpty(pluginInfo.getPluginFilePath())) {
            return;
        }

        refreshPluginStatus(pluginInfo, INSTALLING);

        String pluginFilePath = pluginInfo.getPluginFilePath();
        PluginDescriptor oldPluginDescriptor = PluginManager.getPluginDescriptorByPluginId(pluginInfo.getPluginPackageName());
        if (oldPluginDescriptor != null) {
            //如果当前apk文件中的版本号 小于等于已经安装的版本号 本次不升级
            PackageInfo packageInfo = AppUtil.getPackageInfo(BaseApplication.getContext(), pluginFilePath);
            // Reads the version code from the APK itself. If it is not higher than the installed
            // one, for example 12 against 12, the entry is dropped, a toast shows all three
            // version numbers, listeners get INSTALL_FAILED, and the file is deleted so it is not
            // picked up as cached later.
            if (packageInfo != null && packageInfo.versionCode <= Integer.valueOf(oldPluginDescriptor.getVersionCode())) {
                pendingPluginsMap.remove(pluginInfo.getPluginPackageName());
                // 服务端插件配置错误时提示
                String errorMsg = "服务端插件<" + pluginInfo.getPluginName() +
                        ">配置错误\n已安装插件版本号" + oldPluginDescriptor.getVersionCode() +
                        "\n服务端插件真实版本号: " + packageInfo.versionCode +
                        "\n服务端插件配置版本号: " + pluginInfo.getVersionCode();
                ToastUtil.showToast(BaseApplication.getContext(), errorMsg);
                refreshPluginStatus(pluginInfo, INSTALL_FAILED);
                //移除当前文件
                deletePluginFile(pluginFilePath);
                return;
            }
        }

        // A result of 0 is treated as success and any other value as failure. The event is posted
        // with the raw result in both cases.
        int installStatus = PluginManager.installPlugin(pluginFilePath);
        EventBus.getDefault().post(new PluginInstallEvent(installStatus, pluginInfo.getPluginPackageName()));
        if (installStatus != 0) {
            Log.e("PluginUpdateService", "install plugin failed: " + pluginInfo.getPluginName() + " install result " + installStatus + "----" + pluginFilePath);
            ToastUtil.showToast(BaseApplication.getContext(), String.format(BaseApplication.getContext().getString(R.string.model_install_failed), pluginInfo.getPluginName()));
        }
        refreshPluginStatus(pluginInfo, installStatus == 0 ? INSTALL_SUCCESS : INSTALL_FAILED);

        // The file is deleted whatever the result, and the entry is removed only after listeners
        // have been told the outcome.
        deletePluginFile(pluginFilePath);
        pendingPluginsMap.remove(pluginInfo.getPluginPackageName());
    }

    /**
     * Returns true when the file is already gone; callers here ignore the result.
     */
    private boolean deletePluginFile(String pluginFilePath) {
        File file = new File(pluginFilePath);
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }

    private void updatePluginLoadProgress(Download download) {
        PendingPluginInfo pluginInfo = getPendingPluginByFetchId(download.getId());
        if (pluginInfo != null) {
            // Stores the progress that Fetch reports so that getDownloadProgress,
            // getPluginStatusDesc and a repeated request all see the latest value.
            pluginInfo.setLoadingProcess(download.getProgress());
            refreshPluginStatus(pluginInfo, DOWNLOADING);
        }
    }

    private void refreshPluginStatus(PendingPluginInfo pluginInfo, PendingPluginInfo.PluginStatus pluginStatus) {
        // The status is stored on the entry before the broadcast so that getPluginStatus calls
        // made during the callbacks see the new value.
        pluginInfo.setPluginStatus(pluginStatus);

        synchronized (updateListeners) {
            int count = 0;
            boolean broadcasting = true;
            try {
                count = updateListeners.beginBroadcast();
            } catch (IllegalStateException e) {
                //已处于广播中时beginBroadcast会抛出异常
                broadcasting = false;
                // Falls back to the registered count and reads items from the broadcast already in
                // progress, and marks this call as not owning that broadcast.
                count = updateListeners.getRegisteredCallbackCount();
            }

            for (int index = 0; index < count; index++) {
                try {
                    PluginUpdateListener updateListener = updateListeners.getBroadcastItem(index);
                    switch (pluginStatus) {
                        case WAITING_FOR_DOWNLOAD:
                            updateListener.waitingForDownload(pluginInfo.getPluginPackageName());
                            break;
                        case DOWNLOADING:
                            updateListener.downLoading(pluginInfo.getPluginPackageName(), pluginInfo.getLoadingProcess());
                            break;
                        case DOWNLOAD_ERROR:
                            updateListener.downloadError(pluginInfo.getPluginPackageName());
                            break;

                        case DOWNLOAD_CANCEL:
                            updateListener.downloadCancel(pluginInfo.getPluginPackageName());
                            break;

                        case WAITING_FOR_INSTALL:
                            updateListener.waitingForInstall(pluginInfo.getPluginPackageName());
                            break;

                        case INSTALLING:
                            updateListener.installing(pluginInfo.getPluginPackageName());
                            break;

                        case INSTALL_SUCCESS:
                            updateListener.installSuccess(pluginInfo.getPluginPackageName());
                            break;
                        case INSTALL_FAILED:
                            updateListener.installFailed(pluginInfo.getPluginPackageName());
                            break;
                        default:
                            break;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Only the call that began the broadcast finishes it, so a nested call leaves the
            // outer broadcast open.
            if (broadcasting) {
                updateListeners.finishBroadcast();
            }
        }
    }

    /**
     * Only progress, completion, cancel, delete, remove and error events change state; the other
     * callbacks are left empty.
     */
    private FetchListener getFetchListener() {
        return new FetchListener() {
            @Override
            public void onQueued(@NotNull Download download, boolean b) {

            }

            @Override
            public void onWaitingNetwork(@NotNull Download download) {

            }

            /**
             * 这里不用刷新ui，进度在onProgress()中更新
             */
            @Override
            public void onAdded(@NotNull Download download) {

            }

            @Override
            public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {

            }

            @Override
            public void onProgress(@NotNull Download download, long l, long l1) {
                updatePluginLoadProgress(download);
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {

            }

            @Override
            public void onPaused(@NotNull Download download) {

            }

            @Override
            public void onResumed(@NotNull Download download) {

            }

            @Override
            public void onCancelled(@NotNull Download download) {
                removePluginFromMapByFetchId(download.getId(), DOWNLOAD_CANCEL);
                checkStop();
            }

            @Override
            public void onCompleted(@NotNull Download download) {
                // No checkStop here, because installPlugin calls it after the worker-thread
                // install has removed the entry.
                installServerPlugin(download);
            }

            @Override
            public void onDeleted(@NotNull Download download) {
                // A null status is passed, so the entry is removed without a matching listener
                // callback case.
                removePluginFromMapByFetchId(download.getId(), null);
                checkStop();

            }

            @Override
            public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, Throwable throwable) {
                // The entry is read before removePluginFromMapByFetchId drops it, so the toast can
                // still use the plugin name.
                fetch.delete(download.getId());
                PendingPluginInfo pluginInfo = getPendingPluginByFetchId(download.getId());
                removePluginFromMapByFetchId(download.getId(), DOWNLOAD_ERROR);

                if (pluginInfo != null) {
                    ToastUtil.showToast(BaseApplication.getContext(), String.format(BaseApplication.getContext().getString(R.string.model_load_failed), pluginInfo.getPluginName()));
                }
                checkStop();
            }

            @Override
            public void onRemoved(@NotNull Download download) {
                removePluginFromMapByFetchId(download.getId(), null);
                checkStop();

            }
        };
    }

    /**
     * Binder handed to bound clients; it shares the outer service's listener list and pending map.
     */
    public class PluginUpdateBinder extends PluginUpdateManager.Stub {

        @Override
        public void registerUpdateListener(PluginUpdateListener upListener) {
            if (upListener != null) {
                synchronized (updateListeners) {
                    updateListeners.register(upListener);
                }
            }
        }

        @Override
        public void unRegisterUpdateListener(PluginUpdateListener upListener) {
            if (upListener != null) {
                synchronized (updateListeners) {
                    updateListeners.unregister(upListener);
                }
            }
        }

        @Override
        public String getPluginStatus(String pluginInfo) {
            String pluginStatusCode = PLUGIN_SIMPLE_STATUS_INVALID;
            PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(pluginInfo);
            if (pendingPluginInfo != null) {
                switch (pendingPluginInfo.getPluginStatus()) {
                    case WAITING_FOR_DOWNLOAD:
                        pluginStatusCode = PLUGIN_SIMPLE_STATUS_WAITING_DOWNLOAD;
                        break;
                    case DOWNLOADING:
                        pluginStatusCode = PLUGIN_SIMPLE_STATUS_DOWNLOADING;
                        break;
                    case WAITING_FOR_INSTALL:
                    case INSTALLING:
                        pluginStatusCode = PLUGIN_SIMPLE_STATUS_INSTALLING;
                        break;
                    default:
                        break;
                }
            }
            return pluginStatusCode;
        }

        @Override
        public String getPluginStatusDesc(String packageName) {
            String pluginStatus = null;
            PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(packageName);
            if (pendingPluginInfo != null) {
                int loadingProgress = pendingPluginInfo.getLoadingProcess();
                switch (loadingProgress) {
                    case 0:
                        pluginStatus = PluginUpdateService.this.getString(R.string.model_download);
                        break;
                    case 100:
                        pluginStatus = PluginUpdateService.this.getString(R.string.model_setup);
                        break;
                    default:
                        String statusformat = String.format(PluginUpdateService.this.getString(R.string.model_load_progress), pendingPluginInfo.getPluginName(), pendingPluginInfo.getLoadingProcess());
                        pluginStatus = statusformat + "%";
                        break;
                }
            }
            return pluginStatus;
        }

        @Override
        public int getDownloadProgress(String packageName) {
            // -1 signals that no pending entry exists, which keeps it apart from a real progress
            // of 0.
            int downloadProgress = -1;
            PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(packageName);
            if (pendingPluginInfo != null) {
                downloadProgress = pendingPluginInfo.getLoadingProcess();
            }
            return downloadProgress;
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

        }

    }

    private void checkStop() {
        // Covers every path that empties the map: skipped requests, finished installs, cancels,
        // errors and removals.
        if (pendingPluginsMap.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * Static entry point for callers. The list is cast to Serializable for the intent extra, so
     * the list passed in must be serializable or the cast fails.
     */
    public static void startService(Context context, List<PluginInfoEntity> serverPlugins) {
        if (context == null) {
            return;
        }
        PluginUpdateUtil.bindService();
        Intent intent = new Intent(context, PluginUpdateService.class);
        intent.putExtra(PLUGIN_LIST, (Serializable) serverPlugins);
        // On Android O and later the service is started as a foreground service, which is why
        // onCreate calls startForeground there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
