package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as zo0

class WsNotifyMsgBean {
    @zo0("type")
    var type: String? = null

    @zo0("id")
    var id: String? = null

    @zo0("title")
    var title: String? = null

    @zo0("content")
    var content: String? = null

    @zo0("status")
    var status: String? = null

    @zo0("link")
    var link: String? = null

    @zo0("link_title")
    var linkTitle: String? = null

    /**
     * Only id decides equality, so two beans with the same id, or both with null ids, are equal
     * whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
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
        /**
         * Values for type.
         */
        const val TYPE_PUSH = "push" //推送
        const val TYPE_PULL = "pull" //拉取
    }
}
