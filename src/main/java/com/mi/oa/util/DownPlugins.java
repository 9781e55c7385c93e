/*
 * Keeps plugin records in a local status store in step with a list of plugin entries, then
 * installs each stored plugin whose version is newer than the one the plugin framework reports.
 * processPlugins and processSingle first merge each entry's version and source (a download URL or
 * an assets file) into a plugin row, plus a per-URL download row or a per-file asset row. They
 * then walk every stored plugin through installSinglePlugin. The status fields on those rows
 * (waiting, downloading, installing, finished, error) are shared state that keeps a later pass
 * from starting the same download or install twice. Downloads go to FileDownLoadPlugin with the
 * shared FileDownloader and processHandler; asset and cache installs run on new threads, write
 * their final status back, and send the affected plugin ids to processHandler on success.
 */
package com.mi.oa.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManager;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.mi.oa.MainApplication;
import com.mi.oa.entity.AssetPluginEntity;
import com.mi.oa.entity.DownloadPluginEntity;
import com.mi.oa.entity.PluginInstallEvent;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownPlugins {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DownPlugins instance;

    private String             TAG         = DownPlugins.class.getName();
    /**
     * Code type of plugins that initSQLPlugin skips during the install pass.
     */
    private static final String PLUGIN_RN = "2";
    private boolean mNewHost = false;

    private HashMap<String, Boolean> downloadedPluginMap = new HashMap<>();

    private HashMap<String, Integer> failedTaskMap      = new HashMap<>();
    private static final int         MAX_RETRY_COUNT    = 5;
    /**
     * Receives PLUGIN_FINISH messages whose obj is a list of plugin ids, and is also handed to
     * each FileDownLoadPlugin; when it is null, success messages are simply not sent.
     */
    private              Handler     processHandler;
    /**
     * One downloader instance shared by every download started from loadPluginFromServer.
     */
    private              FileDownloader fileDownloader = new FileDownloader();

    public static final int HANDLER_PLUGIN_FINISH = 3;
    public static final int PROCESS_PLUGINS       = 7;

    private DownPlugins() {
        // Limits the shared downloader to five network threads, so a large batch of plugin
        // downloads queues instead of all running at once.
        fileDownloader.setMaxNetworkThreadCount(5);
    }

    public static DownPlugins getInstance() {
        if (instance == null) {
            instance = new DownPlugins();
        }
        return instance;
    }

    public void setProcessHandler(Handler processHandler) {
        this.processHandler = processHandler;
    }


    /**
     * 移除没有服务器下载地址的插件；列表为空时返回 null。
     */
    public ArrayList<PluginInfoEntity> deleteServicePlugin(ArrayList<PluginInfoEntity> pluginInfo) {
        // A null or empty input returns null rather than an empty list; otherwise the caller's own
        // list is modified in place and returned.
        if (pluginInfo == null || pluginInfo.size() == 0) {
            return null;
        }
        // Matches are collected first and removed afterwards, because removing from the list
        // inside its own for-each loop would throw ConcurrentModificationException.
        List<PluginInfoEntity> deltems = new ArrayList<>();
        for (PluginInfoEntity info : pluginInfo) {
            if (TextUtil.isEmpty(info.getApkUrl())) {
                deltems.add(info);
            }
        }

        if (deltems.size() > 0) {
            for (PluginInfoEntity entity : deltems) {
                pluginInfo.remove(entity);
            }
        }
        return pluginInfo;
    }


    /**
     * 移除 assets 中不存在插件文件的条目；列表为空时返回 null。
     */
    public ArrayList<PluginInfoEntity> deleteAssetsPlugin(ArrayList<PluginInfoEntity> pluginInfo) {
        if (pluginInfo == null || pluginInfo.size() == 0) {
            return null;
        }
        // Same collect-then-remove pattern as deleteServicePlugin, here keeping only entries whose
        // assets file exists.
        List<PluginInfoEntity> deltems = new ArrayList<>();
        for (PluginInfoEntity info : pluginInfo) {
            if (!PluginUtils.isExistAssetsFile(info.getAssetsApkFile())) {
                deltems.add(info);
            }
        }

        if (deltems.size() > 0) {
            for (PluginInfoEntity entity : deltems) {
                pluginInfo.remove(entity);
            }
        }
        return pluginInfo;
    }



    /**
     * 单个插件的处理，属于插件维护接口。
     */
    public void processSingle(PluginInfoEntity pluginInfoEntity) {
        LogUtil.d(TAG,"管理插件： "+pluginInfoEntity.getPluginId());
        ArrayList<PluginInfoEntity> list = new ArrayList<>();
        list.add(pluginInfoEntity);
        processPlugins(list);
    }

    /**
     * 批量插件的处理，入口统一维护插件
     */
    public void processPlugins(ArrayList<PluginInfoEntity> pluginInfos) {
        LogUtil.d(TAG,"处理批量插件");
        // Statuses are merged before the install pass so that installSinglePlugin reads rows that
        // already reflect this batch; initSQLPlugin still runs for a null or empty list, so stored
        // plugins are retried even with nothing new.
        updataSQLPluginSta(pluginInfos);
        initSQLPlugin();

    }

    /**
     * 更新数据库 中的插件状态。
     */
    private void updataSQLPluginSta(ArrayList<PluginInfoEntity> pluginInfos) {

        if (pluginInfos == null || pluginInfos.size() <= 0) {
            return;
        }

        for (PluginInfoEntity entity : pluginInfos) {
            updataSiglePluginSta(entity);
        }
    }

    public void updataSiglePluginSta(PluginInfoEntity entity) {

        // Compares the incoming entry with the stored row for the same plugin id. With no stored
        // row, a positive version creates one. With a stored row, a higher version replaces it, a
        // version of zero or less deletes it, and an equal version that has a URL may switch the
        // row from an assets source to the server source. A lower positive version, or an equal
        // version without a URL, leaves the row unchanged. Example: stored 3 and incoming 5 with a
        // URL rewrites the row; incoming 0 deletes it.
        PluginInfoEntity sqlPlugin = PluginStatusSQL.getPlugin(entity.getPluginId());
        if (sqlPlugin == null) {
            LogUtil.d("PluginStatusSQL","sql sqlPlugin null");
            // 如果版本号不大于0，则什么都不做
            if (entity.getVersionCode() <= 0) {
                return;
            }

            updataPluginInfoSQL(entity);
        }
        else {
            LogUtil.d("PluginStatusSQL","sql sqlPlugin: " + sqlPlugin.toString());
            boolean isGreaterThan0 = entity.getVersionCode() > 0;
            if (entity.getVersionCode() > sqlPlugin.getVersionCode()) {
                // 下载插件优先级先高于 本地插件
                if (!TextUtil.isEmpty(entity.getApkUrl())) {
                    // Clearing the assets file leaves the URL as the row's only source, so
                    // updataPluginInfoSQL creates a download row rather than an asset row.
                    entity.setAssetsApkFile("");
                }
                updataPluginInfoSQL(entity);
            }
            else if (!isGreaterThan0) {
                // Reached when the incoming version is not above the stored one and is zero or
                // less; only the plugin row is deleted here, and its download or asset status rows
                // stay.
                PluginStatusSQL.deletePluginInfo(entity.getPluginId());
            }
            else if ((entity.getVersionCode() == sqlPlugin.getVersionCode())
                    && !TextUtil.isEmpty(entity.getApkUrl())) {
                // 这种情况就是 原来使用的是本地的 后来有了线上的，取消掉本地的

                if (TextUtil.isEmpty(sqlPlugin.getApkUrl())) {
                    if (!TextUtil.isEmpty(sqlPlugin.getAssetsApkFile())) {
                        AssetPluginEntity assetsSQLPlugin = PluginStatusSQL.getAssetsPlugin(sqlPlugin.getAssetsApkFile());

                        // When an asset row exists and did not fail, the switch to the URL happens
                        // only if that asset install already finished; a waiting or installing
                        // asset row leaves everything unchanged for this pass.
                        if (assetsSQLPlugin != null && assetsSQLPlugin.getStatus() != PluginConstants.PLUGIN_INSTALL_ERROR) {
                            if (assetsSQLPlugin.getStatus() == PluginConstants.PLUGIN_FINISH) {

                                sqlPlugin.setApkUrl(entity.getApkUrl());
                                sqlPlugin.setAssetsApkFile("");
                                PluginStatusSQL.mergePlugin(sqlPlugin);

                                // A finished download record at progress 100 is merged for the
                                // URL, so the same version is not downloaded again after the
                                // plugin was already installed from assets.
                                DownloadPluginEntity downSQLPlugin = new DownloadPluginEntity();
                                downSQLPlugin.setApkUrl(entity.getApkUrl());
                                downSQLPlugin.setStatus(PluginConstants.PLUGIN_FINISH);
                                downSQLPlugin.setProgress(100);
                                PluginStatusSQL.mergeDownloadPlugin(downSQLPlugin);
                            }
                        }
                        else {
                            // 清空前记下原来的本地插件文件，用于删除其状态
                            String assetsApkFile = sqlPlugin.getAssetsApkFile();
                            sqlPlugin.setApkUrl(entity.getApkUrl());
                            sqlPlugin.setAssetsApkFile("");
                            PluginStatusSQL.mergePlugin(sqlPlugin);

                            DownloadPluginEntity down = PluginStatusSQL.getDownPlugin(entity.getApkUrl());
                            updataDownPluginSQL(down, entity.getApkUrl());

                            PluginStatusSQL.deleteAssetsPluginSta(assetsApkFile);
                        }


                    }
                    else {
                        // 本地为空，还是更新服务器
                        sqlPlugin.setApkUrl(entity.getApkUrl());
                        sqlPlugin.setAssetsApkFile("");
                        PluginStatusSQL.mergePlugin(sqlPlugin);

                        // Makes sure a waiting download row exists for the new URL, so the install
                        // pass starts a download.
                        DownloadPluginEntity down = PluginStatusSQL.getDownPlugin(entity.getApkUrl());
                        updataDownPluginSQL(down, entity.getApkUrl());
                    }
                }
                else {
                    // 查看服务器上的版本是否安装过了，从本地下载记录中查看
                    DownloadPluginEntity downSQLPlugin = PluginStatusSQL.getDownPlugin(sqlPlugin.getApkUrl());
                    if (downSQLPlugin == null || downSQLPlugin.getStatus() == PluginConstants.PLUGIN_DOWNLOAD_FAIL || downSQLPlugin.getStatus() == PluginConstants.PLUGIN_INSTALL_ERROR) {
                        sqlPlugin.setApkUrl(entity.getApkUrl());
                        sqlPlugin.setAssetsApkFile("");
                        PluginStatusSQL.mergePlugin(sqlPlugin);

                        // Passes the record of the old URL. If it is null, a waiting row is
                        // created for the new URL. If it is a failed download, that same object is
                        // rewritten under the new URL and reset. If it is an install error,
                        // nothing is written, and installSinglePlugin later creates the row when
                        // it finds none for the new URL.
                        updataDownPluginSQL(downSQLPlugin, entity.getApkUrl());
                    }
                }
            }
        }
    }

    /**
     * Stores the row, then makes sure a status row exists for its source, with the URL taking
     * precedence over the assets file; a row with neither source is deleted right after being
     * merged.
     */
    private void updataPluginInfoSQL(PluginInfoEntity sqlPlugin) {
        PluginStatusSQL.mergePlugin(sqlPlugin);

        if (!TextUtil.isEmpty(sqlPlugin.getApkUrl())) {
            DownloadPluginEntity down = PluginStatusSQL.getDownPlugin(sqlPlugin.getApkUrl());
            updataDownPluginSQL(down, sqlPlugin.getApkUrl());

        }
        else if (!TextUtil.isEmpty(sqlPlugin.getAssetsApkFile())) {
            AssetPluginEntity assets = PluginStatusSQL.getAssetsPlugin(sqlPlugin.getAssetsApkFile());
            updataAssetsPluginSQL(assets, sqlPlugin.getAssetsApkFile());
        }
        else {
            PluginStatusSQL.deletePluginInfo(sqlPlugin.getPluginId());
        }
    }

    private void updataAssetsPluginSQL(AssetPluginEntity assets, String assetsApkFile) {
        // Only creates a missing row at waiting-install; an existing asset row keeps its status,
        // for example finished or error.
        if (assets == null) {
            AssetPluginEntity tmp = new AssetPluginEntity();
            tmp.setAssetsPlugin(assetsApkFile);
            tmp.setStatus(PluginConstants.PLUGIN_WAIT_INSTALL);
            PluginStatusSQL.mergeAssetsPlugin(tmp);
        }
    }

    private void updataDownPluginSQL(DownloadPluginEntity down, String apkUrl) {
        // Creates a waiting row when none exists and resets a failed download to waiting at
        // progress 0; every other status is left as it is.
        if (down == null) {
            DownloadPluginEntity tmp = new DownloadPluginEntity();
            tmp.setApkUrl(apkUrl);
            tmp.setStatus(PluginConstants.PLUGIN_WAIT_DOWNLOAD);
            tmp.setProgress(0);

            PluginStatusSQL.mergeDownloadPlugin(tmp);
        }
        else if (down.getStatus() == PluginConstants.PLUGIN_DOWNLOAD_FAIL) {
            down.setApkUrl(apkUrl);
            down.setStatus(PluginConstants.PLUGIN_WAIT_DOWNLOAD);
            down.setProgress(0);

            PluginStatusSQL.mergeDownloadPlugin(down);
        }
    }

    /**
     * 遍历数据库中维护的插件，逐个安装（跳过 rn 插件）
     */
    private void initSQLPlugin() {

        // 数据库中的插件
        List<PluginInfoEntity> sqlPlugin = PluginStatusSQL.getAllPlugin();

        if (sqlPlugin == null || sqlPlugin.size() == 0) {
            return;
        }


        // Covers every stored plugin, including ones not in the current batch, so earlier failures
        // or waiting rows are picked up again.
        for (PluginInfoEntity tmpPlugin : sqlPlugin) {
            LogUtil.d(TAG,"tmpPlugin: " + tmpPlugin.toString());
            String packageName = tmpPlugin.getPackageName();
            String pluginId = tmpPlugin.getPluginId();
            LogUtil.d(TAG,"pluginid:" + pluginId + " packageName=" + packageName);
            if (tmpPlugin.getCodeType().equals(PLUGIN_RN)) {
                continue;//过滤掉rn插件
            }
            installSinglePlugin(tmpPlugin);
        }
    }



    public void installSinglePlugin(PluginInfoEntity plugin) {
        // Returns early when the plugin's current source is already downloading or installing, so
        // overlapping passes do not start a second download or install of the same file.
        if (!TextUtil.isEmpty(plugin.getApkUrl())) {
            LogUtil.d(TAG,"tmpPlugin getApkUrl: " + plugin.getApkUrl());
            DownloadPluginEntity sqlTmpPlugin = PluginStatusSQL.getDownPlugin(plugin.getApkUrl());
            if (sqlTmpPlugin != null && (sqlTmpPlugin.getStatus() == PluginConstants.PLUGIN_DOWNLOADING
                    || (PluginConstants.PLUGIN_INSTALLING == sqlTmpPlugin.getStatus()))) {
                LogUtil.d(TAG,"服务器插件若是下载中 或安装中 本地插件是安装中 则为了防止重复下载安装 ");
                return;
            }
        }
        else if (!TextUtil.isEmpty(plugin.getAssetsApkFile())) {
            // 判断本地中的是否可用；
            AssetPluginEntity sqlAssetsPlugin = PluginStatusSQL.getAssetsPlugin(plugin.getAssetsApkFile());
            if (sqlAssetsPlugin != null && sqlAssetsPlugin.getStatus() == PluginConstants.PLUGIN_INSTALLING) {
                LogUtil.d(TAG,"本地插件安装中 ");

                return;
            }

        }

        // The framework is asked by package name. Its version is a string, so Integer.parseInt
        // below throws NumberFormatException if it is not numeric.
        PluginDescriptor descriptor = PluginManagerHelper.getPluginDescriptorByPluginId(plugin.getPackageName());

        LogUtil.d(TAG,"pluginid:" + plugin.getPluginId() + " 服务器版本号=" + plugin.getVersionCode());

        // Example: a stored version of 5 against an installed "4" (or no descriptor) takes the
        // install path, against "5" takes the status-sync path below, and against "6" does
        // nothing.
        if (descriptor == null || plugin.getVersionCode() > Integer.parseInt(descriptor.getVersionCode())) {
            if (!TextUtil.isEmpty(plugin.getApkUrl())) {
                // 服务器插件 下载安装
                // 从数据库中取出下载记录，按状态决定下载或从缓存安装
                DownloadPluginEntity sqlTmpPlugin = PluginStatusSQL.getDownPlugin(plugin.getApkUrl());
                // The waiting row is written first because loadPluginFromServer returns without
                // downloading when it finds no row for the URL.
                if (sqlTmpPlugin == null) {
                    sqlTmpPlugin = new DownloadPluginEntity();
                    sqlTmpPlugin.setProgress(0);
                    sqlTmpPlugin.setStatus(PluginConstants.PLUGIN_WAIT_DOWNLOAD);
                    sqlTmpPlugin.setApkUrl(plugin.getApkUrl());
                    PluginStatusSQL.mergeDownloadPlugin(sqlTmpPlugin);

                    loadPluginFromServer(plugin.getPluginId(), plugin.getPackageName(), plugin.getApkUrl(), plugin.getApkMd5());
                }
                else if (sqlTmpPlugin.getStatus() == PluginConstants.PLUGIN_WAIT_DOWNLOAD || (sqlTmpPlugin.getStatus() == PluginConstants.PLUGIN_DOWNLOAD_FAIL)) {
                    loadPluginFromServer(plugin.getPluginId(), plugin.getPackageName(), plugin.getApkUrl(), plugin.getApkMd5());
                }
                else if ((PluginConstants.PLUGIN_INSTALL_ERROR == sqlTmpPlugin.getStatus()) || (PluginConstants.PLUGIN_DOWNLOADED == sqlTmpPlugin.getStatus()) || (PluginConstants.PLUGIN_WAIT_INSTALL == sqlTmpPlugin.getStatus())) {
                    // 从本地安装；
                    // 判断本地能否安装；
                    installPluginFromCache(sqlTmpPlugin);
                }

            }
            else {
                if (!TextUtil.isEmpty(plugin.getAssetsApkFile())) {
                    // 本地插件
                    // 判断文件是否存在
                    if (!PluginUtils.isExistAssetsFile(plugin.getAssetsApkFile())) {
                        // 如果本地asseet文件不存在，则删除维护的整条信息；
                        LogUtil.d(TAG,"删除该条维护信息: " + plugin.getPluginId());
                        int res = PluginStatusSQL.deletePluginInfo(plugin.getPluginId());
                        LogUtil.d(TAG,"删除该条维护信息: " + plugin.getPluginId() + ",的结果是： " + res);
                        return;
                    }
                    AssetPluginEntity sqlTmpPlugin = PluginStatusSQL.getAssetsPlugin(plugin.getAssetsApkFile());
                    if (sqlTmpPlugin == null) {
                        AssetPluginEntity tmp = new AssetPluginEntity();
                        tmp.setAssetsPlugin(plugin.getAssetsApkFile());
                        tmp.setStatus(PluginConstants.PLUGIN_INSTALLING);
                        PluginStatusSQL.mergeAssetsPlugin(tmp);
                        installPluginFromAssets(plugin.getPluginId(), plugin.getPackageName(), plugin.getAssetsApkFile());
                    }
                    else if (sqlTmpPlugin.getStatus() == PluginConstants.PLUGIN_WAIT_INSTALL || (PluginConstants.PLUGIN_INSTALL_ERROR == sqlTmpPlugin.getStatus()) || (PluginManager.getPluginDescriptorByPluginId(plugin.getPackageName()) == null)) {
                        // 本地
                        sqlTmpPlugin.setStatus(PluginConstants.PLUGIN_INSTALLING);
                        // Reinstalls when the row is waiting or errored, and also when
                        // PluginManager has no descriptor for the package even though the row says
                        // finished.
                        PluginStatusSQL.mergeAssetsPlugin(sqlTmpPlugin);
                        installPluginFromAssets(plugin.getPluginId(), plugin.getPackageName(), plugin.getAssetsApkFile());
                    }

                }
            }
        }
        else if (descriptor != null && plugin.getVersionCode() == Integer.parseInt(descriptor.getVersionCode())) {
            // android 本地已将装了该插件，则不会安装;
            if (!TextUtil.isEmpty(plugin.getApkUrl())) {
                // The framework already has this exact version, so the status row for the current
                // source is forced to finished (download rows also to progress 100) without
                // installing anything; rows left waiting or failed are repaired this way.
                DownloadPluginEntity sqlTmpPlugin = PluginStatusSQL.getDownPlugin(plugin.getApkUrl());
                if (sqlTmpPlugin == null || sqlTmpPlugin.getStatus() != PluginConstants.PLUGIN_FINISH) {
                    if (sqlTmpPlugin == null) {
                        sqlTmpPlugin = new DownloadPluginEntity();
                        sqlTmpPlugin.setApkUrl(plugin.getApkUrl());
                    }
                    sqlTmpPlugin.setStatus(PluginConstants.PLUGIN_FINISH);
                    sqlTmpPlugin.setProgress(100);
                    PluginStatusSQL.mergeDownloadPlugin(sqlTmpPlugin);
                }

            }
            else {
                if (!TextUtil.isEmpty(plugin.getAssetsApkFile())) {
                    // 本地插件
                    AssetPluginEntity sqlTmpAssetsPlugin = PluginStatusSQL.getAssetsPlugin(plugin.getAssetsApkFile());
                    if (sqlTmpAssetsPlugin == null || sqlTmpAssetsPlugin.getStatus() != PluginConstants.PLUGIN_FINISH) {
                        if (sqlTmpAssetsPlugin == null) {
                            sqlTmpAssetsPlugin = new AssetPluginEntity();
                            sqlTmpAssetsPlugin.setAssetsPlugin(plugin.getAssetsApkFile());
                        }
                        sqlTmpAssetsPlugin.setStatus(PluginConstants.PLUGIN_FINISH);
                        PluginStatusSQL.mergeAssetsPlugin(sqlTmpAssetsPlugin);
                    }
                }
            }
        }
    }

    /**
     * Runs on a new thread. It re-reads the asset row, installs, treats a result of 0 as success,
     * and stores finished or error. It then posts a PluginInstallEvent with the raw result
     * whatever the outcome. It relies on the asset row that installSinglePlugin merges before
     * starting it.
     */
    private void installPluginFromAssets(final String pluginId, final String pakageName, final String assetsApkFile) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,"更新插件状态为安装中。。。" + pluginId);
                AssetPluginEntity assetsPlugin = PluginStatusSQL.getAssetsPlugin(assetsApkFile);

                LogUtil.d(TAG,"去安装本地插件。。。" + pluginId);
                int result = PluginUtils.installFromAssets(MainApplication.getContext(), pakageName, assetsApkFile);
                LogUtil.d(TAG, "安装插件结果： " + result);

                if (result == 0) {
                    assetsPlugin.setStatus(PluginConstants.PLUGIN_FINISH);

                    // 通知安装成功
                    if (processHandler != null) {
                        Message msg = new Message();
                        List<String> tmplist = new ArrayList<>();
                        List<PluginInfoEntity> alls = PluginStatusSQL.getAllPlugin();
                        // Several plugins can point at one assets file, so every stored plugin id
                        // with a case-insensitive match is reported.
                        for(PluginInfoEntity info : alls){
                            if(!TextUtil.isEmpty(info.getPluginId()) && !TextUtil.isEmpty(info.getAssetsApkFile()))
                                if(info.getAssetsApkFile().equalsIgnoreCase(assetsApkFile)){
                                    tmplist.add(info.getPluginId());
                                }
                        }

                        msg.obj = tmplist;
                        msg.what = PluginConstants.PLUGIN_FINISH;
                        processHandler.sendMessage(msg);
                    }
                }
                else {
                    LogUtil.e("inatallError",assetsApkFile+"安装本地插件失败了");
                    assetsPlugin.setStatus(PluginConstants.PLUGIN_INSTALL_ERROR);
                }

                // A single merge after either branch records the outcome and clears the installing
                // status, so later passes can retry an error or skip a finished install.
                PluginStatusSQL.mergeAssetsPlugin(assetsPlugin);

                //插件安装完成的通知，而不管成功与失败
                EventBus.getDefault().post(new PluginInstallEvent(result,pluginId));
            }
        }).start();
    }


    /**
     * 从服务器下载插件，下载记录不存在时不处理
     */
    public void loadPluginFromServer(String pluginId, String packageName, String apkUrl, String apkMd5) {
        // 数据库中 更新插件状态
        DownloadPluginEntity sqlTmpPlugin = PluginStatusSQL.getDownPlugin(apkUrl);
        if (sqlTmpPlugin == null) {
            return;
        }
        else {
            sqlTmpPlugin.setStatus(PluginConstants.PLUGIN_DOWNLOADING);
            sqlTmpPlugin.setProgress(0);
            PluginStatusSQL.mergeDownloadPlugin(sqlTmpPlugin);
        }


        // A new FileDownLoadPlugin is made for each call but shares the downloader and the current
        // processHandler; the outcome of the download is handled there.
        FileDownLoadPlugin fileDownLoad = new FileDownLoadPlugin(processHandler);
        fileDownLoad.pluginDownLoad(fileDownloader, pluginId, packageName, apkUrl, apkMd5);
    }


    /**
     * 安装服务端下载的插件
     */
    private void installPluginFromCache(final DownloadPluginEntity apkFile) {
        // A record with no cached file path is reset to waiting-download with an empty path, so
        // the next pass downloads it again; a null record changes nothing.
        if(apkFile == null || TextUtil.isEmpty(apkFile.getApkFile())){
            if(apkFile!= null && TextUtil.isEmpty(apkFile.getApkFile())){
                apkFile.setApkFile("");
                apkFile.setStatus(PluginConstants.PLUGIN_WAIT_DOWNLOAD);
                apkFile.setProgress(0);
                PluginStatusSQL.mergeDownloadPlugin(apkFile);

            }
            return;
        }

        if (new File(apkFile.getApkFile()).exists()) {
            apkFile.setStatus(PluginConstants.PLUGIN_INSTALLING);
            PluginStatusSQL.mergeDownloadPlugin(apkFile);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the caller's thread. The row is merged again once the install
                    // result is known.
                    int result = PluginUtils.installFromCache(MainApplication.getContext(), apkFile.getApkFile());
                    // A result of 0 means success, the same convention as installPluginFromAssets.
                    if (result == 0) {
                        apkFile.setStatus(PluginConstants.PLUGIN_FINISH);
                        apkFile.setProgress(100);
                        // 通知安装成功
                        if (processHandler != null) {
                            Message msg = new Message();
                            List<String> tmplist = new ArrayList<>();
                            List<PluginInfoEntity> alls = PluginStatusSQL.getAllPlugin();
                            // Reports every stored plugin whose URL matches this download,
                            // compared case-insensitively.
                            for(PluginInfoEntity info : alls){
                                if(!TextUtil.isEmpty(info.getPluginId()) && !TextUtil.isEmpty(info.getApkUrl()))
                                    if(info.getApkUrl().equalsIgnoreCase(apkFile.getApkUrl())){
                                        tmplist.add(info.getPluginId());
                                    }
                            }

                            msg.obj = tmplist;
                            msg.what = PluginConstants.PLUGIN_FINISH;
                            processHandler.sendMessage(msg);
                        }
                    }
                    else {
                        LogUtil.e("inatallError",apkFile.getApkFile()+"安装失败了");
                        // 安装失败 建议重新下载
                        apkFile.setStatus(PluginConstants.PLUGIN_INSTALL_ERROR);
                        apkFile.setProgress(0);


                        new File(apkFile.getApkFile()).delete();
                        apkFile.setApkFile("");

                    }

                    PluginStatusSQL.mergeDownloadPlugin(apkFile);

                }
            }).start();

        }
    }

    /**
     * Maps a path to a file of the same name under the cache directory's plugin folder, creating
     * that folder if needed. It returns null when the input is empty, when the folder cannot be
     * created, or when no such file exists. Example: "/x/y/a.apk" gives "<cacheDir>/plugin/a.apk"
     * when that file is present.
     */
    private String getPluginPath(String apkPath) {
        if (TextUtil.isEmpty(apkPath)) {
            return null;
        }
        Context context = MainApplication.getContext();
        File filesDirs = context.getCacheDir();
        String pluginDirPath = filesDirs.getAbsolutePath() + File.separator + "plugin";
        File pluginDir = new File(pluginDirPath);

        if (!pluginDir.exists()) {
            boolean isCreated = pluginDir.mkdir();
            if (!isCreated) {
                return null;
            }
        }

        // lastIndexOf returns -1 when there is no separator, so adding 1 gives 0 and the whole
        // string is used as the file name.
        String targetName = apkPath.substring(apkPath.lastIndexOf(File.separator) + 1);
        String pluginPath = pluginDirPath + File.separator + targetName;
        File plugin = new File(pluginPath);
        if (!plugin.exists()) {
            return null;
        }

        return pluginPath;
    }
}
