package com.bytedance.topgo.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonField

class GuestWifiRecordListBean : Serializable {
    /**
     * count defaults to 0; items defaults to null, not empty.
     */
    @JsonField("count")
    var count: Int = 0

    @JsonField("items")
    var items: List<GuestWifiRecordBean>? = null
}
