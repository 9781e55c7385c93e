/*
 * Gson reads two flags into this bean; a missing has_applied_cert stays true, while a missing
 * show_guest_wifi_guide stays false.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class CertAppliedBean {
    // 是否已经申请证书
    @SerializedName("has_applied_cert")
    var hasAppliedCert: Boolean = true

    // 是否显示访客Wi-Fi指引
    @SerializedName("show_guest_wifi_guide")
    var showGuestWifiGuide: Boolean = false

}
