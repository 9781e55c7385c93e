/*
 * Gson-mapped, serializable result of a Wi-Fi scan that lists candidate accounts and says whether
 * the user must pick one. The nested account type is serializable too, so the whole result can be
 * passed on as one Serializable object.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class WifiScanResultBean : Serializable {
    /**
     * Nullable, so a missing need_select key stays null rather than becoming false.
     */
    @SerializedName("need_select")
    var needSelect: Boolean? = null

    @SerializedName("accounts")
    var accounts: List<WifiAccount>? = null

    @SerializedName("account_id")
    var accountId: Int? = null

    class WifiAccount : Serializable {
        @SerializedName("id")
        var id: Int? = null

        @SerializedName("account")
        var account: String? = null

        @SerializedName("status")
        var status: Int? = null

        @SerializedName("reason")
        var reason: Int? = null

        @SerializedName("mobile")
        var mobile: String? = null

        @SerializedName("time")
        var time: String? = null

        @SerializedName("type")
        var type: Int? = null

        @SerializedName("password")
        var password: String? = null
    }
}
