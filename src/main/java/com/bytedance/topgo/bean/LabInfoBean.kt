package com.bytedance.topgo.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

class LabInfoBean: Serializable {

    @JsonName("id")
    var id: String? = null

    @JsonName("title")
    var title: String? = null

    @JsonName("link")
    var link: String? = null

    @JsonName("icon")
    var icon: String? = null

    @JsonName("pin")
    var pin: Boolean = false

    @JsonName("priority")
    var priority: Int = 0

    @JsonName("type")
    var type: Int = 0

    @JsonName("name")
    var name: String? = null

    @JsonName("description")
    var description: String? = null

    @JsonName("group_id")
    var groupId: Int = 0

    @JsonName("kind")
    var kind: String? = null

    @JsonName("reset_password_url")
    var resetPwdUrl: String? = null

    @JsonName("landing_url")
    var landingUrl: String? = null

    /**
     * Equal when both id and name match, where two nulls count as a match. Any other type falls
     * back to identity, so it is never equal.
     */
    override fun equals(other: Any?) = when (other) {
        is LabInfoBean -> other.id == id && other.name == name
        else -> super.equals(other)
    }

    /**
     * pin is left out of this string, though every other field is included.
     */
    override fun toString(): String {
        return "LabInfoBean(id=$id, title=$title, link=$link, icon=$icon, priority=$priority, type=$type, name=$name, description=$description, groupId=$groupId, kind=$kind, resetPwdUrl=$resetPwdUrl, landingUrl=$landingUrl)"
    }
}
