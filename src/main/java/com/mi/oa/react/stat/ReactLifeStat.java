/*
 * Gson payload for one React Native bundle's load: the total time, the component lifecycle and
 * Android callback timings, the bundle version in use and an info string. It is serialized under
 * the snake_case keys below, together with the inherited rn_version.
 */
package com.mi.oa.react.stat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReactLifeStat extends ReactStat{

    @SerializedName("bundle_name")
    public String bundleName;

    @SerializedName("total_load_time")
    public long totalTime;

    @SerializedName("constructor_time")
    public long constructorTime;

    @SerializedName("componentWillMount_time")
    public long componentWillMountTime;

    @SerializedName("componentDidMount_time")
    public long componentDidMountTime;

    /**
     * Starts as an empty list rather than null, so entries can be added directly and it always
     * serializes as an array.
     */
    @SerializedName("render_time")
    public ArrayList<Long> renderTime = new ArrayList<>();

    @SerializedName("bundle_using_version")
    public int currentVersion;

    @SerializedName("init_time")
    public long initTime;

    @SerializedName("onCreate_time")
    public long onCreateTime;

    @SerializedName("onStart_time")
    public long onStartTime;

    @SerializedName("onResume_time")
    public long onResumeTime;

    @SerializedName("rn_info")
    public String info;
}
