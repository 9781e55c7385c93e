/*
 * Carries the details placed in a certificate request: user, location, department, organization
 * and email. All of these are nullable strings mapped by Gson to snake_case or single-word keys.
 * streetAddress has no annotation, so under Gson's default naming its key is "streetAddress"
 * itself.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class WifiCertRequestInfoBean : Serializable {

    companion object {
        /**
         * Pinning the UID means Java serialization keeps accepting older copies while the field
         * set stays compatible.
         */
        private const val serialVersionUID = -8026523552030101647L
    }

    @SerializedName(value = "user_id")
    var user_id: String? = null

    @SerializedName(value = "country")
    var country: String? = null

    @SerializedName(value = "city")
    var city: String? = null

    /**
     * streetAddress is the only property here without a SerializedName annotation.
     */
    var streetAddress: String? = null

    @SerializedName(value = "department")
    var department: String? = null

    @SerializedName(value = "state")
    var state: String? = null

    @SerializedName(value = "organization")
    var organization: String? = null

    @SerializedName(value = "email")
    var email: String? = null

    override fun toString(): String {
        // user_id is printed last even though it is declared first; nulls appear as the text null
        // inside the quotes.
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
