package com.bytedance.topgo.xiaomi.bean

import com.google.gson.annotations.SerializedName

/** The CAS user (uid and badge auth) and the client's address as the server sees it. */
class MiUserInfoBean {
    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("current_ip")
    var currentIp: String? = null
}
