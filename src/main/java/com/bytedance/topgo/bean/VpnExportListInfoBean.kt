/*
 * Gson fills this list of export entries from the "exports" array; it stays null when that key is
 * absent.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class VpnExportListInfoBean {
    /**
     * 出口集合
     */
    @SerializedName("exports")
    var exports: List<VpnExportInfoBean>? = null
}
