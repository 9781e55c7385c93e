/*
 * Gson model of the APM settings: an APMPlus on/off switch, plus availability reporting with
 * enable, interval and maximum report size.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

/**
 * APM 配置
 */
class ApmConfigBean {

    // APMPlus 配置
    @SerializedName("apmplus")
    var apmplus: ApmPlusBean? = null

    @SerializedName("availability")
    var availability: AvailabilityBean? = null

    class ApmPlusBean {
        // 是否启用APMPlus
        @SerializedName("enable")
        var enable: Boolean = false
    }

    /**
     * Interval and maxReport are nullable, so fields missing from the JSON stay null instead of
     * defaulting to zero.
     */
    class AvailabilityBean {
        // 是否启用
        @SerializedName("enable")
        var enable: Boolean = false
        // 上报间隔
        @SerializedName("interval")
        var interval: Int? = null
        // 单次上报的最大数据量
        @SerializedName("max_report")
        var maxReport: Int? = null
    }
}
