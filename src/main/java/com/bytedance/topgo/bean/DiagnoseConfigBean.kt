package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Both enable flags default to false; both lists default to null.
 */
class DiagnoseConfigBean {
    @JsonField("private_network_enable")
    var privateNetworkEnable : Boolean = false

    @JsonField("private_network_enable_with_vpn")
    var privateNetworkEnableWithVpn : Boolean = false

    // 公网诊断列表
    @JsonField("public_network")
    var publicNetworkList : List<DiagnoseNetworkItem>?= null

    //内网诊断列表
    @JsonField("private_network")
    var privateNetworkList: List<DiagnoseNetworkItem>? = null
}
