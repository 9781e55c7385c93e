package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName as zo0

class ThirdPartyLoginInfoBean : Serializable {

    @zo0("alias")
    var alias: String? = null
    @zo0("alias_key")
    var aliasKey: String? = null
    @zo0("appid")
    var appid: String? = null
    @zo0("agentid")
    var agentid: String? = null
    @zo0("schema")
    var schema: String? = null
    @zo0("state")
    var state: String? = null
    @zo0("scope")
    var scope: String? = null
    @zo0("login_url")
    var loginUrl: String? = null
    @zo0("notice")
    var notice: String? = null
    @zo0("token")
    var token: String? = null
    @zo0("is_custom")
    var isCustom = false
    /**
     * Reading fullTitle falls back to abbreviation when the stored value is null or empty. It is
     * still null if both are null.
     */
    @zo0("full_title")
    var fullTitle: String? = null
        get() = if (field.isNullOrEmpty()) abbreviation else field
        /**
         * Outside this class the title cannot be assigned.
         */
        private set

    @zo0("icon")
    var icon: String? = null
    @zo0("abbreviation")
    var abbreviation: String? = null

    /**
     * fullTitle is read through its getter here, so the abbreviation fallback is printed.
     */
    override fun toString(): String {
        return "ThirdPartyLoginInfoBean(alias=$alias, aliasKey=$aliasKey, appid=$appid, agentid=$agentid, schema=$schema, state=$state, scope=$scope, loginUrl=$loginUrl, notice=$notice, token=$token, isCustom=$isCustom, fullTitle=$fullTitle, icon=$icon, abbreviation=$abbreviation)"
    }


}
