package com.bytedance.topgo.xiaomi.bean

import com.google.gson.annotations.SerializedName

/** A CAS service ticket and the session nonce that comes with it. */
class MiSTBean {
    @SerializedName("st")
    var st: String? = null

    @SerializedName("nonce")
    var nonce: String? = null
}
