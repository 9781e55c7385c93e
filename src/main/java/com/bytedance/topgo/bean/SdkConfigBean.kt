/*
 * Gson fills the one flag from "system_push_enable", and it stays false when the key is missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class SdkConfigBean {
    /**
     * 是否开启系统通知栏推送 false不开启 true开启
     */
    @SerializedName(value = "system_push_enable")
    var systemPushEnable = false
}
