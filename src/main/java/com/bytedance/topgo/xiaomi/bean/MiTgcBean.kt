package com.bytedance.topgo.xiaomi.bean

import com.google.gson.annotations.SerializedName

/** A refreshed or generated CAS TGC: the new nonce cookie value and the TGC itself. */
class MiTgcBean {
    @SerializedName("tgc")
    var tgc: String? = null

    @SerializedName("nonce")
    var nonce: String? = null
}
