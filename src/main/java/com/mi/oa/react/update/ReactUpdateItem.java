/*
 * Gson model of one update entry: version and name, full package url and md5, a separate patch url
 * and md5, and a forceWeb flag.
 */
package com.mi.oa.react.update;

import com.google.gson.annotations.SerializedName;

public class ReactUpdateItem {
    @SerializedName("version")
    public int version;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("md5")
    public String md5;
    @SerializedName("patch_url")
    public String patch_url;
    @SerializedName("patch_md5")
    public String patch_md5;
    @SerializedName("forceWeb")
    public boolean forceWeb;
}
