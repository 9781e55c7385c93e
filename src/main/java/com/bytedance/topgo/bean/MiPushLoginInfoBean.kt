/*
 * Holds the message, qr string and title of a push payload as read by Gson, and prints all three
 * in toString.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class MiPushLoginInfoBean {

    @SerializedName("message")
    var message: String? = null

    @SerializedName("qr")
    var qr: String? = null

    @SerializedName("title")
    var title: String? = null

    override fun toString(): String {
        return "MiPushLoginInfoBean(message=$message, qr=$qr, title=$title)"
    }
}
