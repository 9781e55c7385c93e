/*
 * Describes one home menu entry by a name, an icon value and one of the TYPE_ constants below,
 * with highlight off unless given.
 */
package com.bytedance.topgo.bean

data class HomeMenuItem(

    var name: String,

    var icon: Int,

    var type: Int,

    var highlight: Boolean = false
) {
    companion object {
        const val TYPE_ACCOUNT = 0
        const val TYPE_PROBLEM = 1
        const val TYPE_AUTH_PERMISSION = 2
        const val TYPE_ABOUT = 3
        const val TYPE_SETTING = 4
        const val TYPE_FEEDBACK = 5
    }
}
