package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

class CountryInfoListBean {
    @JsonField("region")
    var region :String?= null

    /**
     * Read from the country_info key; null, not empty, when unset.
     */
    @JsonField("country_info")
    var countryInfoList : List<CountryInfoItemBean>?=null
}
