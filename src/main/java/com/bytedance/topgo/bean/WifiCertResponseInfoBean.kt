/*
 * Gson fills this certificate response from "root_cert", "cert_chain" and "cert_id"; the two
 * strings stay null and cert_id stays 0 when their keys are missing.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class WifiCertResponseInfoBean : Serializable {

    companion object {
        /**
         * A fixed UID keeps serialized copies compatible across builds.
         */
        private const val serialVersionUID = -8157683531773034690L
    }

    @SerializedName(value = "root_cert")
    var root_cert: String? = null

    @SerializedName(value = "cert_chain")
    var cert_chain: String? = null

    @SerializedName(value = "cert_id")
    var cert_id = 0
    override fun toString(): String {
        return "WifiCertResponseInfoBean{" +
                "root_cert='" + root_cert + '\'' +
                ", cert_chain='" + cert_chain + '\'' +
                ", cert_id=" + cert_id +
                '}'
    }

}
