/*
 * Groups the country entries of one region as read by Gson; both fields stay null when their keys
 * are missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class CountryInfoListBean {
    @SerializedName("region")
    var region :String?= null

    @SerializedName("country_info")
    var countryInfoList : List<CountryInfoItemBean>?=null
}
