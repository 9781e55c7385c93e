/*
 * Base for the stat payloads, giving every instance the same rn_version value.
 */
package com.mi.oa.react.stat;

import com.google.gson.annotations.SerializedName;

public class ReactStat {
    //记录RN版本号
    @SerializedName("rn_version")
    public String reactVersion="0.46.2";
}
