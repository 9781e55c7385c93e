/*
 * Gson-mapped, serializable result of a Wi-Fi certificate status query, carrying a numeric status,
 * its message and a CSR string.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class WifiCertStatusBean : Serializable {
    @SerializedName("status")
    var status = 0

    @SerializedName("status_msg")
    var status_msg: String? = null

    @SerializedName("csr")
    var csr: String? = null

    /**
     * The csr field is left out of this text, so logs built from it show only the status and its
     * message.
     */
    override fun toString(): String {
        return "WifiCertStatusBean{" +
                "status=" + status +
                ", status_msg='" + status_msg + '\'' +
                '}'
    }

    companion object {
        private const val serialVersionUID = 4430728673057576782L
    }
}
