/*
 * Holds a pushed MFA prompt parsed by Gson, with its title, content, source IP and device, button
 * labels, their actions and an expiry. It travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * rebuilds instances from that stream. Both lists must therefore change together.
 */
package com.bytedance.topgo.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor lets Gson and the Parcel constructor start from default values
 * before filling in the fields.
 */
class MfaPushInfoBean() : Parcelable {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("scene")
    var scene: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message_id")
    var messageId: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("source_ip")
    var sourceIp: String? = null

    @SerializedName("source_device_name")
    var sourceDeviceName: String? = null

    /**
     * Read from the JSON key confirm_name, not confirm_btn_text.
     */
    @SerializedName("confirm_name")
    var confirmBtnText: String? = null

    @SerializedName("cancel_name")
    var cancelName: String? = null

    /**
     * Stays 0 when the key is missing.
     */
    @SerializedName("expired_at")
    var expiredAt: Long = 0L

    @SerializedName("action")
    var action: String? = null

    @SerializedName("confirm_action")
    var confirmAction: String? = null

    @SerializedName("confirm_action_content")
    var confirmActionContent: String? = null

    @SerializedName("cancel_action")
    var cancelAction: String? = null

    @SerializedName("cancel_action_content")
    var cancelActionContent: String? = null


    /**
     * This is an exact, case-sensitive match, and a null scene gives false.
     */
    fun isSceneVpn(): Boolean {
        return scene == "vpn"
    }

    override fun toString(): String {
        return "MfaPushInfoBean(type=$type, scene=$scene, title=$title, messageId=$messageId, content=$content, sourceIp=$sourceIp, sourceDeviceName=$sourceDeviceName, confirmBtnText=$confirmBtnText, cancelName=$cancelName, expiredAt=$expiredAt, action=$action, confirmAction=$confirmAction, confirmActionContent=$confirmActionContent, cancelAction=$cancelAction, cancelActionContent=$cancelActionContent)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fifteen values: fourteen strings, with expiredAt as a long between cancelName and
     * action. The flag argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(type)
        parcel.writeString(scene)
        parcel.writeString(title)
        parcel.writeString(messageId)
        parcel.writeString(content)
        parcel.writeString(sourceIp)
        parcel.writeString(sourceDeviceName)
        parcel.writeString(confirmBtnText)
        parcel.writeString(cancelName)
        parcel.writeLong(expiredAt)
        parcel.writeString(action)
        parcel.writeString(confirmAction)
        parcel.writeString(confirmActionContent)
        parcel.writeString(cancelAction)
        parcel.writeString(cancelActionContent)
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Reordering either side shifts values into
     * the wrong fields; for example, reading expiredAt before cancelName would consume a string
     * slot as a long.
     */
    constructor(parcel: Parcel) : this() {
        this.type = parcel.readString()
        this.scene = parcel.readString()
        this.title = parcel.readString()
        this.messageId = parcel.readString()
        this.content = parcel.readString()
        this.sourceIp = parcel.readString()
        this.sourceDeviceName = parcel.readString()
        this.confirmBtnText = parcel.readString()
        this.cancelName = parcel.readString()
        this.expiredAt = parcel.readLong()
        this.action = parcel.readString()
        this.confirmAction = parcel.readString()
        this.confirmActionContent = parcel.readString()
        this.cancelAction = parcel.readString()
        this.cancelActionContent = parcel.readString()
    }

    /**
     * Named CREATOR so Android finds it as the class's static CREATOR field. newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<MfaPushInfoBean> {
        override fun createFromParcel(parcel: Parcel) = MfaPushInfoBean(parcel)

        override fun newArray(size: Int): Array<MfaPushInfoBean?> = arrayOfNulls(size)
    }
}
