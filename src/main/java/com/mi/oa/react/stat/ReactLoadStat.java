/*
 * Gson payload that pairs a bundle name with its instance and view times and the bundle version in
 * use.
 */
package com.mi.oa.react.stat;

import com.google.gson.annotations.SerializedName;

public class ReactLoadStat extends ReactStat{
    //上报RN加载统计
    @SerializedName("bundle_name")
    public String bundleName;

    @SerializedName("instance_time")
    public long instanceTime;

    @SerializedName("view_time")
    public long viewTime;

    @SerializedName("bundle_using_version")
    public int currentVersion;

}
