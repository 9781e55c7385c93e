/*
 * Holds one flag result from JSON with an optional nested option, and isFeedbackFlagAndHidden
 * tests this result against one fixed flag key and one fixed option key.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class FlagResultBean {

    @SerializedName("flag_key")
    var key: String? = null // flag_key, 标识唯一flag

    @SerializedName("enabled")
    var enabled: Boolean = false // enabled 是否开启

    @SerializedName("exist")
    var exist: Boolean = false // exist flag是否存在

    @SerializedName("is_default")
    var isDefault: Boolean = false // is_default true是默认值

    @SerializedName("option")
    var option: OptionBean? = null

    /**
     * First value is true when key matches the feedback flag; second is true only if that holds,
     * enabled is true and option.key is hidden_feedback_entry, so an enabled feedback flag with a
     * null option gives (true, false).
     */
    fun isFeedbackFlagAndHidden(): Pair<Boolean, Boolean> {
        val isFeedbackFlag = "common.config.client_feedback_hidden" == key
        val isFeedbackHidden =
            isFeedbackFlag && enabled && "hidden_feedback_entry" == option?.key
        return Pair(isFeedbackFlag, isFeedbackHidden)
    }

    class OptionBean {
        @SerializedName("key")
        var key: String? = null

        @SerializedName("name")
        var name: String? = null
    }
}
