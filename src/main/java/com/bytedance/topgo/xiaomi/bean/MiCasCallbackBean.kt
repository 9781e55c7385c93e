package com.bytedance.topgo.xiaomi.bean

import com.google.gson.annotations.SerializedName

/** The answer to a CAS ticket login: the user it belongs to. */
class MiCasCallbackBean {
    @SerializedName("uid")
    var uid: String? = null
}
