package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName as zo0

class WifiCertStatusBean : Serializable {
    @zo0("status")
    var status = 0

    @zo0("status_msg")
    var status_msg: String? = null

    @zo0("csr")
    var csr: String? = null

    /**
     * csr is left out of this text, so only status and status_msg show up when it is printed.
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
