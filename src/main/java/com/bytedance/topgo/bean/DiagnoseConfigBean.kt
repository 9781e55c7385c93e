/*
 * Gson fills two switches for private network checks and the public and private lists of items to
 * check; the switches default to false and the lists to null.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class DiagnoseConfigBean {
    @SerializedName("private_network_enable")
    var privateNetworkEnable : Boolean = false

    @SerializedName("private_network_enable_with_vpn")
    var privateNetworkEnableWithVpn : Boolean = false

    // 公网诊断列表
    @SerializedName("public_network")
    var publicNetworkList : List<DiagnoseNetworkItem>?= null

    //内网诊断列表
    @SerializedName("private_network")
    var privateNetworkList: List<DiagnoseNetworkItem>? = null
}
