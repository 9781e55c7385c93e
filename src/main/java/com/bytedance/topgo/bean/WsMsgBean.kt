/*
 * Gson-mapped message envelope whose action string, checked against the constants below, names the
 * kind of message. The data field is held as a plain string rather than a typed object.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class WsMsgBean {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("action")
    var action: String? = null //有：为推送信息 push_mfa；撤销信息revoke_push_mfa、小米登录push_xiaomi_login

    @SerializedName("data")
    var data: String? = null


    override fun toString(): String {
        return "WsMsgBean(id=$id, action=$action, data=$data)"
    }

    companion object {
        /**
         * Known action values. The action field can hold any other string, and none of these
         * constants will match it.
         */
        const val ACTION_PUSH_MESSAGE = "push_mfa"
        const val ACTION_REVOKE_PUSH_MFA = "revoke_push_mfa"
        const val ACTION_PUSH_XIAOMI_LOGIN = "push_xiaomi_login"
        const val ACTION_NOTIFY = "notify_info"
        const val ACTION_CLIENT_LOG_COLLECT = "client_log_collect" // 日志收集
    }
}
