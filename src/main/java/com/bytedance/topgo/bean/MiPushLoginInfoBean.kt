package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * toString prints qr in full, so logging this bean shows it.
 */
class MiPushLoginInfoBean {

    @JsonName("message")
    var message: String? = null

    @JsonName("qr")
    var qr: String? = null

    @JsonName("title")
    var title: String? = null

    override fun toString(): String {
        return "MiPushLoginInfoBean(message=$message, qr=$qr, title=$title)"
    }
}
