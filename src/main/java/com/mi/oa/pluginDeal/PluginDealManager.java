/*
 * Keeps server-described plugin APKs up to date. Entries that are not code type "2" and have a
 * package name and URL are compared with the installed plugin's version. Newer ones are downloaded
 * through one shared Fetch instance into a cache directory under a prefixed temporary name,
 * renamed on completion and queued for installation on a ThreadPool worker. A synchronized map
 * keyed by package name holds each pending plugin and its progress, and the Fetch listener finds
 * entries there by download id to update progress, report errors and start installs. Every status
 * change goes through refreshAllPluginStatus, which notifies registered monitors about the changed
 * plugin and re-announces every other pending one; plugins bundled in assets follow a separate
 * copy-and-install path.
 */
package com.mi.oa.pluginDeal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManager;
import com.limpoxe.fairy.util.FileUtil;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.entity.PluginInstallEvent;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.ThreadPool;
import com.mi.oa.util.StringUtil;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * All state is static and shared across the process. Of the class's 24 methods, 16 are
 * synchronized on the class, so map scans, status callbacks and installs from different threads
 * run one at a time.
 */
public class PluginDealManager {
    /**
     * Marks a file that is still downloading. renameDownloadFile strips it so the final name
     * matches getRealPluginPathByUrl; for example, a URL ending in "a.apk" downloads to
     * "<dir>/PluginDealManagerDownload_a.apk" and becomes "<dir>/a.apk".
     */
    private static final String TMP_PATH_PREFIX = "PluginDealManagerDownload_";
    /**
     * Evaluated once when the class loads, so MainApplication's context must already exist the
     * first time any member of this class is touched.
     */
    private static final String pluginsDirPath = MainApplication.getContext().getCacheDir().getAbsolutePath() + File.separator
            + "miOaPlugins";
    /**
     * Returned by getPendingPluginLoadingProgress when the package has no pending entry, so
     * callers can tell it apart from the 0–100 progress values.
     */
    private static final int INVALID_PROGRESS = -1;
    //表示 服务端新增的插件队列，用的是packageName 作为插件的id，内部实现 如果packageName 相同替换整个对象 (服务端定义单独用pluginId  作为插件的id)
    private static Map<String, PendingPluginInfo> pendingPluginsMap = Collections
            .synchronizedMap(new HashMap<String, PendingPluginInfo>());
    //表示 安装插件队列
    private static LinkedBlockingQueue<PendingPluginInfo> installingPluginQueue = new LinkedBlockingQueue<PendingPluginInfo>(
            100);
    //表示 插件所有状态监听者
    private static Set<PluginStatusMonitor> pluginStatusMonitorMap = Collections
            .synchronizedSet(new HashSet<PluginStatusMonitor>());
    /**
     * Created lazily by handleServerPlugins with two concurrent downloads and 200 ms progress
     * reports; the listener methods call it, and they only run after it has been created.
     */
    private static Fetch fetch;

    /**
     * Passed to refreshAllPluginStatus; refreshPluginStatus maps each value to exactly one
     * PluginStatusMonitor callback.
     */
    private enum PluginStatus {
        /**
         * 等待下载
         */
        WAITING_FOR_DOWNLOAD,
        /**
         * 正在下载
         */
        DOWNLOADING,
        /**
         * 下载失败
         */
        DOWNLOAD_ERROR,
        /**
         * 取消下载
         */
        DOWNLOAD_CANCEL,
        /**
         * 等待安装
         */
        WAITING_FOR_INSTALL,
        /**
         * 正在安装
         */
        INSTALLING,
        /**
         * 安装完成
         */
        INSTALL_SUCCESS,
        /**
         * 安装失败
         */
        INSTALL_FAILED,
    }

    /**
     * Callbacks run synchronously from refreshPluginStatus and refreshAllPluginStatus on whichever
     * thread caused the change, which includes the installer worker started by installPlugin.
     */
    public interface PluginStatusMonitor {
        /**
         * 等待下载
         */
        void waitingForDownload(String packageName);

        /**
         * 正在下载
         *
         * @param loadPercent 下载进度
         */
        void downLoading(String packageName, int loadPercent);

        /**
         * 下载失败
         */
        void downloadError(String packageName);

        /**
         * 取消下载
         */
        void downloadCancel(String packageName);

        /**
         * 等待安装
         */
        void waitingForInstall(String packageName);

        /**
         * 正在安装
         */
        void installing(String packageName);

        /**
         * 安装完成
         */
        void installSuccess(String packageName);

        /**
         * 安装失败
         */
        void installFailed(String packageName);
    }

    /**
     * 本地插件 和动态插件合并更新
     */
    public synchronized static void updatePluginInfo(List<PluginInfoEntity> serverPlugins) {
        // Only writes database records; no download or install is started here.
        for (PluginInfoEntity serverPlugin : serverPlugins) {
            // Code type "2" entries are skipped both here and in handleServerPlugins.
            if (("2").equals(serverPlugin.getCodeType())) {//非原生的
                continue;
            }
            String serverPluginPackageName = serverPlugin.getPackageName();
            String apkUrl = serverPlugin.getApkUrl();
            if (isStrEmpty(serverPluginPackageName) || isStrEmpty(apkUrl)) {
                continue;
            }
            // Every remaining entry is written, whether or not it is newer than the installed
            // plugin.
            PluginDbManager.updateOrInsertPlugin(serverPlugin);
        }
    }

    /**
     * 处理服务端插件信息，下载新插件或者获取下载中插件状态
     */
    public synchronized static void handleServerPlugins(Context context, List<PluginInfoEntity> serverPlugins) {
        // The method already holds the class lock, so the inner block re-enters the same monitor;
        // the listener is attached only when the instance is first built.
        if (fetch == null) {
            synchronized (PluginDealManager.class) {
                if (fetch == null) {
                    FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
                            .setDownloadConcurrentLimit(2)
                            .setProgressReportingInterval(200L)
                            .build();
                    fetch = Fetch.Impl.getInstance(fetchConfiguration);
                    fetch.addListener(getFetchListener());
                }
            }
        }
        for (PluginInfoEntity serverPlugin : serverPlugins) {
            if (("2").equals(serverPlugin.getCodeType())) {//非原生的
                continue;
            }
            final String serverPluginPackageName = serverPlugin.getPackageName();
            String apkUrl = serverPlugin.getApkUrl();
            String pluginId = serverPlugin.getPluginId();
            String pluginName = serverPlugin.getPluginName();
            int versionCode = serverPlugin.getVersionCode();
            if (isStrEmpty(serverPluginPackageName) || isStrEmpty(apkUrl)) {
                continue;
            }
            // The package name is used as the plugin id. For example, installed version "5" with
            // server version 5 is skipped, while server version 6 continues to download.
            PluginDescriptor installedPlugin = PluginManager.getPluginDescriptorByPluginId(serverPlugin.getPackageName());
            if (installedPlugin != null && Integer.parseInt(installedPlugin.getVersionCode()) >= versionCode) {
                //如果插件已经安装过不重复安装
                continue;
            }
            PendingPluginInfo cachePlugin = pendingPluginsMap.get(serverPluginPackageName);
            PendingPluginInfo pendingPluginInfo;
            // A pending entry with a lower version is replaced under the same key; its Fetch
            // download is removed first, using the id stored on the old entry.
            if (cachePlugin != null && cachePlugin.getVersionCode() < versionCode) {
                //服务端有配置更新版本
                //停止当前任务，启动最新的任务
                fetch.remove(cachePlugin.getFetchId());
                pendingPluginInfo = new PendingPluginInfo(pluginId, serverPluginPackageName, pluginName, apkUrl, versionCode);
                pendingPluginsMap.put(serverPluginPackageName, pendingPluginInfo);
            } else {
                //当前插件有的话，说明正在下载，无须重复下载
                if (cachePlugin != null) {
                    // The pending entry is the same or a newer version, so only its current state
                    // is re-announced: progress ≤0 means waiting, 1–99 means downloading, and 100
                    // means queued for install if it is still in the queue, otherwise installing.
                    if (cachePlugin.getLoadingProcess() <= 0) {
                        refreshAllPluginStatus(cachePlugin, PluginStatus.WAITING_FOR_DOWNLOAD);
                    } else if (cachePlugin.getLoadingProcess() < 100) {
                        refreshAllPluginStatus(cachePlugin, PluginStatus.DOWNLOADING);
                    } else {
                        if (installingPluginQueue.contains(cachePlugin)) {
                            refreshAllPluginStatus(cachePlugin, PluginStatus.WAITING_FOR_INSTALL);
                        } else {
                            refreshAllPluginStatus(cachePlugin, PluginStatus.INSTALLING);
                        }
                    }
                    continue;//继续下一包逻辑
                }
                //无缓存数据入map
                pendingPluginInfo = new PendingPluginInfo(pluginId, serverPluginPackageName, pluginName, apkUrl, versionCode);
                pendingPluginsMap.put(serverPluginPackageName, pendingPluginInfo);
            }
            // A final-named file from an earlier completed download skips Fetch. Progress is
            // forced to 100 so status queries report the install phase.
            String realPluginPathByUrl = getRealPluginPathByUrl(apkUrl);
            if (isPluginFileExit(realPluginPathByUrl)) {//插件已经下载至本地，直接进入安装队列
                pendingPluginInfo.setLoadingProcess(100);
                pendingPluginInfo.setPluginFilePath(realPluginPathByUrl);
                // LinkedBlockingQueue.add throws IllegalStateException once the 100-slot queue is
                // full.
                installingPluginQueue.add(pendingPluginInfo);
                refreshAllPluginStatus(pendingPluginInfo, PluginStatus.WAITING_FOR_INSTALL);
                installPlugin();
                continue;//继续下一包逻辑
            }
            refreshAllPluginStatus(pendingPluginInfo, PluginStatus.WAITING_FOR_DOWNLOAD);
            //等待下载中
            Request request = new Request(apkUrl, getPluginTmpPathByUrl(apkUrl));
            pendingPluginInfo.setFetchId(request.getId());
            // The failure callback drops the entry by package name, so a later handleServerPlugins
            // call treats the plugin as new; no success callback is given.
            fetch.enqueue(request, null, new Func<Error>() {
                @Override
                public void call(@NotNull Error result) {
                    //失败了需要删除缓存
                    pendingPluginsMap.remove(serverPluginPackageName);
                }
            });
        }
    }

    private static String getPluginTmpPathByUrl(String url) {
        return pluginsDirPath + File.separator + TMP_PATH_PREFIX + url.substring(url.lastIndexOf(File.separator) + 1);
    }

    private static String getRealPluginPathByUrl(String url) {
        return pluginsDirPath + File.separator + url.substring(url.lastIndexOf(File.separator) + 1);
    }

    /**
     * Returns the final path if the rename succeeds and the temporary path otherwise, so
     * installation can still proceed from the prefixed file.
     */
    private synchronized static String renameDownloadFile(Download download) {
        String tmpFilePath = download.getFile();
        File tmpFile = new File(tmpFilePath);
        String realFilePath = tmpFilePath.replace(TMP_PATH_PREFIX, "");
        if (tmpFile.renameTo(new File(realFilePath))) {
            return realFilePath;
        }
        return tmpFilePath;
    }

    /**
     * Only the first entry with the id is affected. Monitors are notified before removal because
     * refreshAllPluginStatus only reports the target plugin while it is still in the map; a null
     * status removes silently.
     */
    private synchronized static void removePluginFromMapByFetchId(int fetchId, PluginStatus pluginStatus) {
        Set<String> keySet = pendingPluginsMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String pluginKey = iterator.next();
            PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(pluginKey);
            if (pendingPluginInfo != null && pendingPluginInfo.getFetchId() == fetchId) {
                refreshAllPluginStatus(pendingPluginInfo, pluginStatus);
                pendingPluginsMap.remove(pluginKey);
                break;
            }
        }
    }

    /**
     * Linear scan over the map; returns null when no entry carries the id, which callers treat as
     * nothing to do.
     */
    private synchronized static PendingPluginInfo getPendingPluginByFetchId(int fetchId) {
        Set<String> keySet = pendingPluginsMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String pluginKey = iterator.next();
            PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(pluginKey);
            if (pendingPluginInfo != null && pendingPluginInfo.getFetchId() == fetchId) {
                return pendingPluginInfo;
            }
        }
        return null;
    }

    /**
     * Null, "" and whitespace-only strings all count as empty.
     */
    private static boolean isStrEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /**
     * Of these callbacks, only error, progress, completed, cancelled, removed and deleted change
     * any state.
     */
    private static FetchListener getFetchListener() {
        return new FetchListener() {
            @Override
            public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {
                //nothing to do
            }

            @Override
            public void onWaitingNetwork(@NotNull Download download) {
                //nothing to do
            }

            @Override
            public void onAdded(@NotNull Download download) {
                //nothing to do
            }

            @Override
            public void onQueued(@NotNull Download download, boolean b) {
                //nothing to do
            }

            @Override
            public void onError(@NotNull Download download, @NotNull Error error, Throwable throwable) {
                // The entry is looked up before removal because removal drops it and the toast
                // needs the plugin name.
                fetch.delete(download.getId());
                PendingPluginInfo pendingPluginInfo = getPendingPluginByFetchId(download.getId());
                removePluginFromMapByFetchId(download.getId(), PluginStatus.DOWNLOAD_ERROR);
                if (pendingPluginInfo != null) {
                    ToastUtil.showToast(BaseApplication.getContext(), String
                            .format(BaseApplication.getContext().getString(R.string.model_load_failed), pendingPluginInfo.getPluginName()));
                }
            }

            @Override
            public void onProgress(@NotNull Download download, long l, long l1) {
                // Stores the percentage and notifies DOWNLOADING.
                updatePluginLoadProgress(download);
            }

            @Override
            public void onPaused(@NotNull Download download) {
                //nothing to do
            }

            @Override
            public void onResumed(@NotNull Download download) {
                //nothing to do
            }

            @Override
            public void onCompleted(@NotNull Download download) {
                // Hands off to rename and queue; the install itself happens on the installer
                // worker.
                installServerPlugin(download);
            }

            @Override
            public void onCancelled(@NotNull Download download) {
                // Monitors get downloadCancel before the entry is dropped.
                removePluginFromMapByFetchId(download.getId(), PluginStatus.DOWNLOAD_CANCEL);
            }

            @Override
            public void onRemoved(@NotNull Download download) {
                // A null status drops the entry without any monitor callback.
                removePluginFromMapByFetchId(download.getId(), null);
            }

            @Override
            public void onDeleted(@NotNull Download download) {
                // A null status drops the entry without any monitor callback, just as for removal.
                removePluginFromMapByFetchId(download.getId(), null);
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {
                //nothing to do
            }
        };
    }

    /**
     * Progress is copied from the Download onto the pending entry, so status queries and
     * refreshAllPluginStatus see the latest value.
     */
    private synchronized static void updatePluginLoadProgress(Download download) {
        PendingPluginInfo pendingPluginInfo = getPendingPluginByFetchId(download.getId());
        if (pendingPluginInfo != null) {
            pendingPluginInfo.setLoadingProcess(download.getProgress());
            refreshAllPluginStatus(pendingPluginInfo, PluginStatus.DOWNLOADING);
        }
    }

    /**
     * Runs on the installer worker. If a plugin is installed and the APK's real versionCode read
     * from the file is not greater than it, the plugin is marked INSTALL_FAILED and dropped
     * without installing; for example, installed "3" with file version 3 fails, and 4 installs.
     */
    private synchronized static void installServerPluginFromCache(PendingPluginInfo pendingPluginInfo) {
        if (pendingPluginInfo == null || StringUtil.isEmpty(pendingPluginInfo.getPluginFilePath())) {
            return;
        }
        refreshAllPluginStatus(pendingPluginInfo, PluginStatus.INSTALLING);
        String pluginFilePath = pendingPluginInfo.getPluginFilePath();
        PluginDescriptor installedPlugin = PluginManager.getPluginDescriptorByPluginId(pendingPluginInfo.getPluginPackageName());
        if (installedPlugin != null) {
            PackageInfo packageInfo = AppUtil.getPackageInfo(BaseApplication.getContext(), pluginFilePath);
            if (packageInfo != null && packageInfo.versionCode <= Integer.valueOf(installedPlugin.getVersionCode())) {
                String message = "服务端插件<" + pendingPluginInfo.getPluginName() + ">配置错误\n已安装" + "插件版本号" +
                        installedPlugin.getVersionCode() + "\n" + "服务端插件真实版本号: " +
                        packageInfo.versionCode + "\n服务端插件配置版本号: " + pendingPluginInfo.getVersionCode();
                refreshAllPluginStatus(pendingPluginInfo, PluginStatus.INSTALL_FAILED);
                //删除插件
                pendingPluginsMap.remove(pendingPluginInfo.getPluginPackageName());
                return;
            }
        }
        // A result code of 0 is reported as INSTALL_SUCCESS and any other value as INSTALL_FAILED;
        // the raw code also goes out through EventBus with the package name.
        int code = PluginManager.installPlugin(pluginFilePath);
        Log.e("PluginDealManager", "install plugin form cache: " + pendingPluginInfo.getPluginName() + " install result " +
                code + "----" + pluginFilePath);
        EventBus.getDefault().post(new PluginInstallEvent(code, pendingPluginInfo.getPluginPackageName()));
        refreshAllPluginStatus(pendingPluginInfo, code == 0 ? PluginStatus.INSTALL_SUCCESS : PluginStatus.INSTALL_FAILED);
        //删除插件
        File pluginFile = new File(pendingPluginInfo.getPluginFilePath());
        pluginFile.delete();
        // Removed last, so status queries keep reporting progress 100 while the install runs.
        pendingPluginsMap.remove(pendingPluginInfo.getPluginPackageName());
    }

    /**
     * If no entry matches the id, the renamed file is left in place, and a later
     * handleServerPlugins call picks it up through isPluginFileExit.
     */
    private synchronized static void installServerPlugin(Download download) {
        String pluginFilePath = renameDownloadFile(download);
        PendingPluginInfo pendingPluginInfo = getPendingPluginByFetchId(download.getId());
        if (pendingPluginInfo != null) {
            refreshAllPluginStatus(pendingPluginInfo, PluginStatus.WAITING_FOR_INSTALL);
            pendingPluginInfo.setPluginFilePath(pluginFilePath);
            installingPluginQueue.add(pendingPluginInfo);
            installPlugin();
        }
    }

    private synchronized static boolean isPluginFileExit(String pluginFilePath) {
        return new File(pluginFilePath).exists();
    }

    /**
     * Checks for the final, unprefixed file name derived from the URL.
     */
    public synchronized static boolean isPluginFileExitUrl(String url) {
        return isPluginFileExit(getRealPluginPathByUrl(url));
    }

    /**
     * Progress 0 gives the download text and 100 gives the setup text; any other value, including
     * 1–99, gives the formatted progress with name and percent. Returns null when the package is
     * not pending.
     */
    public static String getPendingPluginStatusDesc(String packageName) {
        PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(packageName);
        if (pendingPluginInfo != null) {
            int loadingProcess = pendingPluginInfo.getLoadingProcess();
            switch (loadingProcess) {
                case 0:
                    return BaseApplication.getContext().getString(R.string.model_download);
                case 100:
                    return BaseApplication.getContext().getString(R.string.model_setup);
                default:
                    return String
                            .format(BaseApplication.getContext().getString(R.string.model_load_progress), pendingPluginInfo.getPluginName(),
                                    pendingPluginInfo.getLoadingProcess()) + "%";

            }
        }
        return null;
    }

    /**
     * Returns "0" when not pending, "1" at progress 0, "3" at progress 100, and "2" for any other
     * progress.
     */
    public static String getPluginStatus(String packageName) {
        PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(packageName);
        String pluginStatus = "0";//默认都不是下载中，也不是安装中状态
        if (pendingPluginInfo != null) {
            int loadingProcess = pendingPluginInfo.getLoadingProcess();
            switch (loadingProcess) {
                case 0:
                    pluginStatus = "1";
                    break;
                case 100:
                    pluginStatus = "3";
                    break;
                default:
                    pluginStatus = "2";
                    break;
            }
        }
        return pluginStatus;
    }

    /**
     * 获取缓存队列中插件下载进度
     *
     * @return 0  等待下载 ， 1-99 下载中进度， 100 ，安装中， -1 已经从队列中删除
     */
    public synchronized static int getPendingPluginLoadingProgress(String packageName) {
        // Reads the map without a scan, so the answer reflects the pending entry at the moment of
        // the call.
        PendingPluginInfo pendingPluginInfo = pendingPluginsMap.get(packageName);
        return pendingPluginInfo != null ? pendingPluginInfo.getLoadingProcess() : INVALID_PROGRESS;
    }

    /**
     * 处理本地插件信息
     */
    public static void handleAssetsPlugins(final Context context) {
        // Runs on ThreadPool; any exception is logged and stops processing of the remaining
        // plugins.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only plugins listed in localPlugins.txt whose assetsApkFile name also exists
                    // under assets/plugin are processed.
                    String[] assetsFiles = context.getAssets().list("plugin");
                    List<PluginInfoEntity> pluginListFromAssets = getPluginListFromAssets(context);
                    List<PluginInfoEntity> pluginsNeedDeal = new ArrayList<>();
                    if (pluginListFromAssets.size() == 0 || assetsFiles == null) {
                        return;
                    }
                    for (PluginInfoEntity pluginInfoEntity : pluginListFromAssets) {
                        for (String assetsFileName : assetsFiles) {
                            if (assetsFileName.equals(pluginInfoEntity.getAssetsApkFile())) {
                                pluginsNeedDeal.add(pluginInfoEntity);
                            }
                        }
                    }
                    if (pluginsNeedDeal.size() == 0) {
                        return;
                    }
                    for (PluginInfoEntity pluginInfoEntity : pluginsNeedDeal) {
                        PluginDescriptor installedPlugin = PluginManager.getPluginDescriptorByPluginId(pluginInfoEntity.getPackageName());
                        // Skipped when the installed version is equal to or newer than the bundled
                        // one.
                        if (installedPlugin != null && Integer.valueOf(installedPlugin.getVersionCode()) >= pluginInfoEntity.getVersionCode()) {
                            continue;//当前插件已经安装好，无需重复安装
                        }
                        // Copied into the same cache directory under the asset's own name. The
                        // database record and install happen only if the copy succeeds; the
                        // install result is not checked and the copy stays on disk.
                        InputStream inputStream = context.getAssets().open("plugin" + File.separator + pluginInfoEntity.getAssetsApkFile());
                        String destFilePath = pluginsDirPath + File.separator + pluginInfoEntity.getAssetsApkFile();
                        if (FileUtil.copyFile(inputStream, destFilePath)) {
                            PluginDbManager.updateOrInsertPlugin(pluginInfoEntity);
                            PluginManager.installPlugin(destFilePath);
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Joins the lines of assets/localPlugins.txt without separators and parses them as a JSON
     * array of PluginInfoEntity. Any failure returns an empty list, which makes
     * handleAssetsPlugins stop early.
     */
    private static List<PluginInfoEntity> getPluginListFromAssets(Context context) {
        try (InputStream inputStream = context.getAssets().open("localPlugins.txt");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder stb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stb.append(line);
            }
            String result = stb.toString();
            Gson gson = new Gson();
            return gson.fromJson(result, new TypeToken<List<PluginInfoEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 安装等待安装队列中的插件
     */
    private synchronized static void installPlugin() {
        // Each call submits a worker that drains the queue. poll gives each entry to one worker
        // only and returns null if another worker took the last one, which
        // installServerPluginFromCache ignores; a GC request and a 2 s pause follow each install.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                while (!installingPluginQueue.isEmpty()) {//存在安装任务
                    try {
                        PendingPluginInfo pendingPluginInfo = installingPluginQueue.poll();
                        installServerPluginFromCache(pendingPluginInfo);
                        Runtime.getRuntime().gc();
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 注册插件状态监听
     */
    public synchronized static void registerPluginMonitor(PluginStatusMonitor pluginStatusMonitor) {
        // Null is ignored; because the monitors are kept in a set, registering the same monitor
        // twice keeps a single entry.
        if (pluginStatusMonitor == null) {
            return;
        }
        pluginStatusMonitorMap.add(pluginStatusMonitor);
    }

    /**
     * 解除注册插件状态监听
     */
    public synchronized static void unRegisterPluginMonitor(PluginStatusMonitor pluginStatusMonitor) {
        // Null is ignored; removing a monitor that was never registered changes nothing.
        if (pluginStatusMonitor == null) {
            return;
        }
        pluginStatusMonitorMap.remove(pluginStatusMonitor);
    }

    /**
     * 查询所有插件最新状态并通知到调用方
     */
    private synchronized static void refreshAllPluginStatus(PendingPluginInfo pendingPluginInfo,
                                                            PluginStatus pluginStatus) {
        // A null status or an empty monitor set makes this a no-op. A plugin already removed from
        // the map gets no notification, which is why callers notify before removing.
        if (pluginStatus == null || pluginStatusMonitorMap.isEmpty()) {
            return;
        }
        Collection<PendingPluginInfo> pendingPlugins = pendingPluginsMap.values();
        for (PendingPluginInfo pendingPlugin : pendingPlugins) {//当前插件按指定状态通知所有listener
            // Entries are matched by package name, and the matching one is reported with the
            // status passed in.
            if (pendingPluginInfo.getPluginPackageName().equals(pendingPlugin.getPluginPackageName())) {
                refreshPluginStatus(pendingPluginInfo, pluginStatus);
            } else {
                //列表中其余插件按当前进度通知所有listener
                int pendingPluginProgress = pendingPlugin.getLoadingProcess();
                for (PluginStatusMonitor pluginStatusMonitor : pluginStatusMonitorMap) {
                    if (pendingPluginProgress == 0) {
                        pluginStatusMonitor.waitingForDownload(pendingPlugin.getPluginPackageName());
                    } else if (pendingPluginProgress < 100) {
                        pluginStatusMonitor.downLoading(pendingPlugin.getPluginPackageName(), pendingPluginProgress);
                    } else {
                        if (installingPluginQueue.contains(pendingPlugin)) {
                            pluginStatusMonitor.waitingForInstall(pendingPlugin.getPluginPackageName());
                        } else {
                            pluginStatusMonitor.installing(pendingPlugin.getPluginPackageName());
                        }
                    }
                }
            }

        }
    }


    /**
     * 刷新插件状态
     */
    private synchronized static void refreshPluginStatus(PendingPluginInfo pendingPluginInfo,
                                                         PluginStatus pluginStatus) {
        // Each monitor receives exactly one callback per call, chosen by the status.
        for (PluginStatusMonitor pluginStatusMonitor : pluginStatusMonitorMap) {
            switch (pluginStatus) {
                case WAITING_FOR_DOWNLOAD:
                    pluginStatusMonitor.waitingForDownload(pendingPluginInfo.getPluginPackageName());
                    break;
                case DOWNLOADING:
                    pluginStatusMonitor.downLoading(pendingPluginInfo.getPluginPackageName(),pendingPluginInfo.getLoadingProcess());
                    break;
                case DOWNLOAD_ERROR:
                    pluginStatusMonitor.downloadError(pendingPluginInfo.getPluginPackageName());
                    break;
                case DOWNLOAD_CANCEL:
                    pluginStatusMonitor.downloadCancel(pendingPluginInfo.getPluginPackageName());
                    break;
                case WAITING_FOR_INSTALL:
                    pluginStatusMonitor.waitingForInstall(pendingPluginInfo.getPluginPackageName());
                    break;
                case INSTALLING:
                    pluginStatusMonitor.installing(pendingPluginInfo.getPluginPackageName());
                    break;
                case INSTALL_SUCCESS:
                    pluginStatusMonitor.installSuccess(pendingPluginInfo.getPluginPackageName());
                    break;
                case INSTALL_FAILED:
                    pluginStatusMonitor.installFailed(pendingPluginInfo.getPluginPackageName());
                    break;
                default:
                    break;
            }
        }
    }
}
