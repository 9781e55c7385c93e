/*
 * Holds one row of the about screen: an action key, its text, whether that text is highlighted,
 * and an optional link.
 */
package com.bytedance.topgo.bean

class AboutItemBean(
    // 点击事件的标识Action
    var action: String? = null,
    // 点击项的文字内容
    var content: String? = null,
) {
    /**
     * Fixed keys for the action field; they are plain vals, so callers compare them by string
     * value.
     */
    companion object {
        val ACTION_PRIVACY = "about_privacy"
        val ACTION_PROTOCOL = "about_protocol"
        val ACTION_UPDATE = "about_update"
        val ACTION_FEEDBACK = "about_feedback"
        val ACTION_SDK = "about_sdk"
        val ACTION_APP = "about_app"
        val ACTION_LINK = "about_link"
        val ACTION_FILING = "about_filing"
        val ACTION_OPEN_SOURCE = "about_open_source"
    }
    // 点击项的文字内容是否高亮
    var highLight: Boolean = false
    // 点击项的链接地址
    var link: String? = null

    override fun toString(): String {
        return "AboutItemBean(action=$action, content=$content, highLight=$highLight, link=$link)"
    }
}
