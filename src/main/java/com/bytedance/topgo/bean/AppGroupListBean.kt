/*
 * Gson wrapper for a list of app groups and their count.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class AppGroupListBean {
    @SerializedName("items")
    var items :ArrayList<AppGroupBean>? = null

    @SerializedName("count")
    var count :Int= 0
}
