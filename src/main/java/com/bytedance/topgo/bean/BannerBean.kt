/*
 * One banner from JSON: its id, its image URL and the link opened when it is tapped.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class BannerBean {
    // banner 的id
    @SerializedName("id")
    var id: String? = null

    // banner图片url
    @SerializedName("image")
    var image: String? = null

    // 端上点击跳转地址
    @SerializedName("link")
    var link: String? = null
}
