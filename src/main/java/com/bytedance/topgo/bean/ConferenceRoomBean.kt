package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

class ConferenceRoomBean {

    @JsonField("id")
    var id: String? = null

    @JsonField("name")
    var name: String? = null

    @JsonField("description")
    var description: String? = null

    @JsonField("pid")
    var pid: String? = null

    @JsonField("type")
    var type: String? = null

    @JsonField("deviceQuantity")
    var deviceQuantity: Int? = null

    /**
     * Child entries use this same class, so the tree can nest; null when absent.
     */
    @JsonField("next")
    var next: List<ConferenceRoomBean>? = null

    /**
     * buildingStr and roomStr have no JsonField and default to empty.
     */
    var buildingStr: String = ""

    var roomStr: String = ""

    override fun toString(): String {
        return "ConferenceRoomBean(id=$id, name=$name, description=$description, pid=$pid, type=$type, deviceQuantity=$deviceQuantity)"
    }
}
