/*
 * Holds a record count and the record list from JSON; count defaults to zero and items to null
 * when their keys are missing.
 */
package com.bytedance.topgo.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class GuestWifiRecordListBean : Serializable {
    @SerializedName("count")
    var count: Int = 0

    @SerializedName("items")
    var items: List<GuestWifiRecordBean>? = null
}
