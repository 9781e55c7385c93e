/*
 * A named app group from JSON, plus UI state: its app items, whether all of them are shown, and
 * whether it renders as a group header.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class AppGroupBean {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    var items: List<LabInfoBean>? = null

    // 是否全部展示
    var showAll: Boolean = false
    // 是否为分组头标
    var isHeader: Boolean = false

    override fun toString(): String {
        return "AppGroupBean(id=$id, name=$name, items=$items, showAll=$showAll, isHeader=$isHeader)"
    }
}
