/*
 * Holds one plugin that is waiting to be fetched and installed. The constructor sets its id,
 * package name, display name, apk url and version code. Setters fill in the download details:
 * fetch id, local file path, an int loadingProcess value and a PluginStatus. The PLUGIN_STATUS_*
 * strings are a separate set of codes from the PluginStatus enum, and the class does not map one
 * to the other. toString renders the object as JSON for logging.
 */
package com.mi.oa.pluginDeal;

import com.google.gson.Gson;

public class PendingPluginInfo {
    public static final String PLUGIN_STATUS_INVALID = "0";
    public static final String PLUGIN_STATUS_WAITING_DOWNLOAD = "1";
    public static final String PLUGIN_STATUS_DOWNLOADING = "2";
    public static final String PLUGIN_STATUS_INSTALLING = "3";

    public void setPluginStatus(PluginStatus pluginStatus) {
        this.pluginStatus = pluginStatus;
    }

    public String getPluginApkUrl() {
        return pluginApkUrl;
    }

    public int getLoadingProcess() {
        return loadingProcess;
    }

    public void setLoadingProcess(int loadingProcess) {
        this.loadingProcess = loadingProcess;
    }

    public enum PluginStatus{
        WAITING_FOR_DOWNLOAD,//等待下载 awaiting_download
        DOWNLOADING,//下载中downloading
        DOWNLOAD_ERROR,//下载失败
        DOWNLOAD_CANCEL,//下载取消
        WAITING_FOR_INSTALL,//等待安装 ready
        INSTALLING,//安装中
        INSTALL_SUCCESS,//安装成功
        INSTALL_FAILED //安装失败
    }

    private String pluginPackageName;
    private String pluginName;
    private int versionCode;
    private int fetchId;
    private String pluginId;

    public int getFetchId() {
        return fetchId;
    }

    public void setFetchId(int fetchId) {
        this.fetchId = fetchId;
    }

    /**
     * Volatile, so a status set on one thread is seen by readers on other threads without locking.
     * It stays null until setPluginStatus is called.
     */
    private volatile PluginStatus pluginStatus;
    private String pluginApkUrl;
    private int loadingProcess;

    public String getPluginFilePath() {
        return pluginFilePath;
    }

    public void setPluginFilePath(String pluginFilePath) {
        this.pluginFilePath = pluginFilePath;
    }

    private String pluginFilePath;

    /**
     * pluginFilePath, fetchId, loadingProcess and pluginStatus are not set here, so they start as
     * null, 0, 0 and null.
     */
    public PendingPluginInfo(String pluginId,String pluginPackageName,String pluginName,String apkUrl,int versionCode) {
        this.pluginId = pluginId;
        this.pluginPackageName = pluginPackageName;
        this.pluginName = pluginName;
        this.pluginApkUrl = apkUrl;
        this.versionCode = versionCode;
    }

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public PluginStatus getPluginStatus() {
        return pluginStatus;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serialises all instance fields, with the status
        // written as its enum name; static constants are left out.
        return new Gson().toJson(this);
    }
}
