/*
 * Maps one node of a room tree read by Gson, with id, name, description, pid, type and device
 * count, plus two labels that are only ever set in code.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class ConferenceRoomBean {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("pid")
    var pid: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("deviceQuantity")
    var deviceQuantity: Int? = null

    /**
     * Nests further nodes of the same type, so one JSON object can carry a tree of any depth; it
     * stays null when the key is absent.
     */
    @SerializedName("next")
    var next: List<ConferenceRoomBean>? = null

    /**
     * buildingStr and roomStr have no SerializedName and default to empty.
     */
    var buildingStr: String = ""

    var roomStr: String = ""

    /**
     * The printout leaves out next, buildingStr and roomStr, so child nodes never appear in it.
     */
    override fun toString(): String {
        return "ConferenceRoomBean(id=$id, name=$name, description=$description, pid=$pid, type=$type, deviceQuantity=$deviceQuantity)"
    }
}
