/*
 * Gson fills this certificate application status from keys that match the property names.
 * apply_status is meant to be compared against the constants below.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class WifiCertApplyStatusBean : Serializable {

    companion object {
        /**
         * Because apply_status defaults to 0, a response without that key reads as
         * STATUS_CODE_REQUESTING.
         */
        const val STATUS_CODE_REQUESTING = 0 //申请中
        const val STATUS_CODE_SUCCESS = 1 //申请成功
        /**
         * A fixed serialVersionUID keeps Java-serialized copies readable across builds, as long as
         * the fields stay compatible.
         */
        private const val serialVersionUID = -4264441248665083366L
    }

    @SerializedName(value = "cert_id")
    var cert_id = 0

    @SerializedName(value = "apply_status")
    var apply_status = 0

    @SerializedName(value = "user_id")
    var user_id: String? = null

    @SerializedName(value = "device_id")
    var device_id: String? = null

    @SerializedName(value = "apply_msg")
    var apply_msg: String? = null

    override fun toString(): String {
        return "WifiCertApplyStatusBean{" +
                "apply_msg='" + apply_msg + '\'' +
                ", apply_status=" + apply_status +
                ", cert_id=" + cert_id +
                ", device_id='" + device_id + '\'' +
                ", user_id='" + user_id + '\'' +
                '}'
    }
}
