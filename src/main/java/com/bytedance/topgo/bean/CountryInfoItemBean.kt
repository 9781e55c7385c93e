package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

class CountryInfoItemBean {
    @JsonField("name")
    var name: String? = null

    @JsonField("cca2")
    var cca2: String? = null

    @JsonField("intl_calling_code")
    var intlCallingCode: String? = null

    /**
     * isLetter and isLast have no JsonField; both stay false unless set.
     */
    var isLetter = false

    var isLast = false

    override fun toString(): String {
        return "CountryInfoItemBean(name=$name, cca2=$cca2, intlCallingCode=$intlCallingCode, isLetter=$isLetter)"
    }
}
