/*
 * Holds one lab entry as Gson maps it from snake_case JSON keys such as group_id and landing_url,
 * and supports Java serialization. Two entries count as equal when both their id and their name
 * match, and two null ids with two null names also count as a match.
 */
package com.bytedance.topgo.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class LabInfoBean: Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("pin")
    var pin: Boolean = false

    @SerializedName("priority")
    var priority: Int = 0

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("group_id")
    var groupId: Int = 0

    @SerializedName("kind")
    var kind: String? = null

    @SerializedName("reset_password_url")
    var resetPwdUrl: String? = null

    @SerializedName("landing_url")
    var landingUrl: String? = null

    /**
     * Only id and name are compared, so entries that differ in title, link or priority still
     * match. Any object that is not a LabInfoBean falls back to identity equality from Any.
     */
    override fun equals(other: Any?) = when (other) {
        is LabInfoBean -> other.id == id && other.name == name
        else -> super.equals(other)
    }

    /**
     * Lists every field except pin.
     */
    override fun toString(): String {
        return "LabInfoBean(id=$id, title=$title, link=$link, icon=$icon, priority=$priority, type=$type, name=$name, description=$description, groupId=$groupId, kind=$kind, resetPwdUrl=$resetPwdUrl, landingUrl=$landingUrl)"
    }
}
