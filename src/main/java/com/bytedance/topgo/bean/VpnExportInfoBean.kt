/*
 * Describes one export entry (id, name, icon, default flag, status code and message), which Gson
 * can fill and which can also travel in a Parcel. writeToParcel writes six values in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.bytedance.topgo.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class VpnExportInfoBean : Parcelable, Serializable {
    /**
     * id
     */
    @SerializedName("id")
    var id: Int? = null

    /**
     * 名称
     */
    @SerializedName("name")
    var name: String? = null

    /**
     * icon
     */
    @SerializedName("icon")
    var icon: String? = null

    /**
     * 是否默认
     */
    @SerializedName("default")
    var default: Boolean = false

    /**
     * 错误码
     */
    @SerializedName("status_code")
    var statusCode: Int? = null

    /**
     * 错误信息
     */
    @SerializedName("status_msg")
    var statusMsg: String? = null

    /**
     * This no-argument constructor is what the Parcel constructor delegates to, and it leaves
     * every field at its declared default.
     */
    constructor()

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue so a null id survives the round trip, and the as? cast
        // turns anything that is not an Int into null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        icon = parcel.readString()
        // The flag travels as one byte, written 1 or 0, and any non-zero byte reads back as true.
        default = parcel.readByte() != 0.toByte()
        statusCode = parcel.readValue(Int::class.java.classLoader) as? Int
        statusMsg = parcel.readString()
    }

    /**
     * The order must mirror the Parcel constructor exactly. A new field has to be added at the
     * same position in both, or every later read gets the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeByte(if (default) 1 else 0)
        parcel.writeValue(statusCode)
        parcel.writeString(statusMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a public static field named CREATOR, and naming the companion object
     * CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<VpnExportInfoBean> {
        override fun createFromParcel(parcel: Parcel): VpnExportInfoBean {
            return VpnExportInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<VpnExportInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
