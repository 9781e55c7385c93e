/*
 * Describes one third-party login option, which Gson fills from snake_case keys. Every string may
 * be null, and isCustom defaults to false. Reading fullTitle falls back to the abbreviation when
 * no full title was sent.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class ThirdPartyLoginInfoBean : Serializable {

    @SerializedName("alias")
    var alias: String? = null
    @SerializedName("alias_key")
    var aliasKey: String? = null
    @SerializedName("appid")
    var appid: String? = null
    @SerializedName("agentid")
    var agentid: String? = null
    @SerializedName("schema")
    var schema: String? = null
    @SerializedName("state")
    var state: String? = null
    @SerializedName("scope")
    var scope: String? = null
    @SerializedName("login_url")
    var loginUrl: String? = null
    @SerializedName("notice")
    var notice: String? = null
    @SerializedName("token")
    var token: String? = null
    @SerializedName("is_custom")
    var isCustom = false
    @SerializedName("full_title")
    var fullTitle: String? = null
        get() = if (field.isNullOrEmpty()) abbreviation else field
        private set

    @SerializedName("icon")
    var icon: String? = null
    @SerializedName("abbreviation")
    var abbreviation: String? = null

    override fun toString(): String {
        // fullTitle goes through its getter here, so the printed value is the abbreviation
        // fallback whenever the stored title is null or empty.
        return "ThirdPartyLoginInfoBean(alias=$alias, aliasKey=$aliasKey, appid=$appid, agentid=$agentid, schema=$schema, state=$state, scope=$scope, loginUrl=$loginUrl, notice=$notice, token=$token, isCustom=$isCustom, fullTitle=$fullTitle, icon=$icon, abbreviation=$abbreviation)"
    }


}
