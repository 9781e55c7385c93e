package com.mi.oa.entity;

/**
 * Download state of a plugin APK (legacy plugin downloader): its URL, the local file, a status
 * code and the progress in percent.
 */
public class DownloadPluginEntity {

    private String apkUrl;
    private String apkFile;
    private int status;
    private int progress;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
