/*
 * Describes one room by its label, two full-name forms and an optional id, with a device count
 * that starts at zero.
 */
package com.bytedance.topgo.bean

class CastRoomBean {
    // 会议室
    var roomStr: String = ""
    // 完整层次名称
    var fullNameStr: String = ""
    // 用于展示的完整名称
    var fullNameStrForShow: String = ""

    var deviceQuantity = 0
    var id: String? = null

    override fun toString(): String {
        return "CastRoomBean(roomStr='$roomStr', fullNameStr='$fullNameStr', id=$id)"
    }
}
