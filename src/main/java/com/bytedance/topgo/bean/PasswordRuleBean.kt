/*
 * Gson fills this password length and optional rule from the "length" and "rule" keys; length
 * stays 0 when the key is absent.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class PasswordRuleBean : Serializable {

    @SerializedName(value = "length")
    var length = 0

    @SerializedName(value = "rule")
    var rule: TenantConfigBean.PasswordRule? = null

    override fun toString(): String {
        return "PasswordRuleBean(length=$length, rule=$rule)"
    }

}
