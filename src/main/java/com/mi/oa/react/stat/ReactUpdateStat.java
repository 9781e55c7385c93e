/*
 * Gson payload for one bundle update attempt: a result code, the current and downloaded versions,
 * per-step durations and an error text.
 */
package com.mi.oa.react.stat;

import com.google.gson.annotations.SerializedName;

public class ReactUpdateStat extends ReactStat {
    //上报RN更新统计（包括下载，解压，patch）
    //0是成功，1是下载失败，2是解压失败，4是md5校验失败
    @SerializedName("code")
    public int code;

    @SerializedName("bundle_name")
    public String bundleName;

    @SerializedName("bundle_using_version")
    public int currentVersion;

    @SerializedName("bundle_download_version")
    public int downloadVersion;

    @SerializedName("download_time")
    public long downloadTime;

    @SerializedName("unzip_time")
    public long unzipTime;

    @SerializedName("patch_time")
    public long patchTime;

    @SerializedName("md5_time")
    public long md5Time;

    /**
     * RNDownloadRunnable fills this with the failing step's name (download, unzip or md5), or with
     * an empty string on success.
     */
    @SerializedName("error_message")
    public String error;
}
