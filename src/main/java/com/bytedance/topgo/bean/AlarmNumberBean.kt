/*
 * Gson model of one contact entry, holding its key, version, name and VCF data as a string.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class AlarmNumberBean {
    @SerializedName("key")
    var key: String? = null

    @SerializedName("version")
    var version: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("vcf_data")
    var vcfData: String? = null
}
