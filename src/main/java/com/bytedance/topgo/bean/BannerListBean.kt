/*
 * Gson model of a banner carousel: its own id, image, link and banner id, the banner items and
 * their count.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class BannerListBean {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("client_image")
    var clientImage: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("banner_id")
    var bannerId: String? = null

    /**
     * Defaults to 5 when the JSON omits interval.
     */
    @SerializedName("interval")
    var interval: Int = 5

    @SerializedName("items")
    var items :ArrayList<BannerBean>? = null

    // 轮播图item数量
    @SerializedName("count")
    var count :Int?= null
}
