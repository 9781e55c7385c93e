/*
 * Holds one building label and the list of rooms under it, starting empty, with a toString that
 * prints both.
 */
package com.bytedance.topgo.bean

import java.util.ArrayList

class CastBuildingBean {
    // 楼栋
    var buildingStr: String = ""

    var children: ArrayList<CastRoomBean> = arrayListOf()

    override fun toString(): String {
        return "CastBuildingBean(buildingStr='$buildingStr', children=$children)"
    }
}
