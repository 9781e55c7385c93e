package com.bytedance.topgo.xiaomi.bean

import com.google.gson.annotations.SerializedName

/** A CAS service ticket. */
class MiSTBean {
    @SerializedName("st")
    var st: String? = null
}
