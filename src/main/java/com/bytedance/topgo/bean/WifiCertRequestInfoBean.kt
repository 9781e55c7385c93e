package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName as zo0

class WifiCertRequestInfoBean : Serializable {

    companion object {
        /**
         * A fixed serial version keeps Java serialization compatible. Update it only when fields
         * change incompatibly.
         */
        private const val serialVersionUID = -8026523552030101647L
    }

    @zo0(value = "user_id")
    var user_id: String? = null

    @zo0(value = "country")
    var country: String? = null

    @zo0(value = "city")
    var city: String? = null

    /**
     * streetAddress is the only property here without a zo0 annotation.
     */
    var streetAddress: String? = null

    @zo0(value = "department")
    var department: String? = null

    @zo0(value = "state")
    var state: String? = null

    @zo0(value = "organization")
    var organization: String? = null

    @zo0(value = "email")
    var email: String? = null

    /**
     * toString also includes streetAddress, so every property is printed.
     */
    override fun toString(): String {
        return "WifiCertRequestInfoBean{" +
                "country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", streetAddress='" + streetAddress + '\'' +
                ", department='" + department + '\'' +
                ", state='" + state + '\'' +
                ", organization='" + organization + '\'' +
                ", email='" + email + '\'' +
                ", user_id='" + user_id + '\'' +
                '}'
    }
}
