package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName as zo0

class WifiScanResultBean : Serializable {
    @zo0("need_select")
    var needSelect: Boolean? = null

    @zo0("accounts")
    var accounts: List<WifiAccount>? = null

    @zo0("account_id")
    var accountId: Int? = null

    /**
     * Every field starts as null, so callers must tell a value that was never set apart from zero,
     * false or an empty string.
     */
    class WifiAccount : Serializable {
        @zo0("id")
        var id: Int? = null

        @zo0("account")
        var account: String? = null

        @zo0("status")
        var status: Int? = null

        @zo0("reason")
        var reason: Int? = null

        @zo0("mobile")
        var mobile: String? = null

        @zo0("time")
        var time: String? = null

        @zo0("type")
        var type: Int? = null

        @zo0("password")
        var password: String? = null
    }
}
