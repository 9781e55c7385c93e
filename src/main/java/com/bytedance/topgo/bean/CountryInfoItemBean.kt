/*
 * Holds one country entry whose name, cca2 code and calling code come from JSON, plus two flags
 * that only code sets.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class CountryInfoItemBean {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("cca2")
    var cca2: String? = null

    @SerializedName("intl_calling_code")
    var intlCallingCode: String? = null

    /**
     * isLetter and isLast have no SerializedName; both stay false unless set.
     */
    var isLetter = false

    var isLast = false

    /**
     * isLast is not printed, so two entries that differ only in it print alike.
     */
    override fun toString(): String {
        return "CountryInfoItemBean(name=$name, cca2=$cca2, intlCallingCode=$intlCallingCode, isLetter=$isLetter)"
    }
}
