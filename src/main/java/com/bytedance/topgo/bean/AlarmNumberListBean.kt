/*
 * Gson wrapper for the contacts array; it stays null when the field is absent.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class AlarmNumberListBean {

    @SerializedName("contacts")
    var contacts: List<AlarmNumberBean>? = null

}
