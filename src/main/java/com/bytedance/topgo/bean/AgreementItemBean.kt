/*
 * One service agreement from JSON; AgreementBean counts an item as agreed when either isAgreed or
 * isRequired is true.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class AgreementItemBean {
    // 服务协议唯一id
   @SerializedName("id")
    var id: Int = 0

    //服务协议链接
    @SerializedName("link")
    var link: String? = null

    // 协议条款文案
    @SerializedName("copy")
    var copy: String? = null

    // 是否必选选项
    @SerializedName("is_required")
    var isRequired: Boolean = false

    // 区分是否点击同意
    var isAgreed: Boolean = false
}
