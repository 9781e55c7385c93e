/*
 * Gson-mapped notification message whose identity is its id alone, so sets and maps treat two
 * messages with the same id as one.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class WsNotifyMsgBean {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("link_title")
    var linkTitle: String? = null

    override fun equals(other: Any?): Boolean {
        // Compares only the id, so two messages with equal ids but different text are equal, and
        // two messages with null ids are equal too. hashCode agrees with this by hashing the id,
        // or returning 0 when it is null.
        return if (other is WsNotifyMsgBean) {
            id == other.id
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "WsNotifyMsgBean(type=$type, id=$id, title=$title, content=$content," +
                " status=$status, link=$link, linkTitle=$linkTitle)"
    }

    companion object {
        const val TYPE_PUSH = "push" //推送
        const val TYPE_PULL = "pull" //拉取
    }
}
