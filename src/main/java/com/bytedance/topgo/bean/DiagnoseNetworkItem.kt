package com.bytedance.topgo.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class DiagnoseNetworkItem : Serializable {
    @SerializedName("name")
    var name :String?= null

    @SerializedName("url")
    var url :String?= null

    /**
     * Fields from here on have no SerializedName and hold diagnosis results.
     */
    var host : String?= null


    var success : Boolean = false // 是否检测成功
    var delay : Long?= null // 测速结果
    var failReason :String ?= null // 失败原因
    var telnet :String ?= null // telnet 结果
    var traceroute :String ?= null // traceroute 返回的结果
    var dnsIps :String ?= null // dns 查询到的 IP
    var dnsDelay :String ?= null // dns 查询延迟
    var error :String ?= null
    var jitter:Long? = null                     // 抖动

    /**
     * Both default to true, unlike success, which defaults to false.
     */
    var dnsDiagnoseOk: Boolean = true
    var apiDiagnoseOk: Boolean = true
}
