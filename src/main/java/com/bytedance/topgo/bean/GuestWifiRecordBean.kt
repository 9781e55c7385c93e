/*
 * Holds one guest Wi-Fi record: Gson fills the account, password, timing, status, type, mobile and
 * reason fields, while period, wifiName, sectionTitle and viewType are set in code, and viewType
 * ties the record to a row type of GuestWifiRecordAdapter.
 */
package com.bytedance.topgo.bean

import com.bytedance.topgo.activity.adapter.GuestWifiRecordAdapter
import java.io.Serializable
import com.google.gson.annotations.SerializedName

class GuestWifiRecordBean : Serializable {
    /**
     * 状态：1.未开始，2.生效中，3.已失效
     */
    companion object {
        const val STATUS_NOT_ACTIVE = 1
        const val STATUS_ACTIVE = 2
        const val STATUS_EXPIRED = 3
    }

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("account")
    var account: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("expiration")
    var expiration: Long? = null

    /**
     * Compare against the STATUS_ constants above; the value stays null when the key is absent,
     * which matches none of them.
     */
    @SerializedName("status")
    var status: Int? = null

    @SerializedName("time")
    var time: Long? = null

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("reason")
    var reason: Int? = null  // 理由

    /**
     * period, wifiName, sectionTitle and viewType have no SerializedName.
     */
    var period: Int? = null  // 有效时间

    var wifiName: String? = null  // wifi 名称

    var sectionTitle: String? = null  // 分组标题

    /**
     * Every record starts with view type TYPE_RECORD_ITEM.
     */
    var viewType = GuestWifiRecordAdapter.TYPE_RECORD_ITEM
}
