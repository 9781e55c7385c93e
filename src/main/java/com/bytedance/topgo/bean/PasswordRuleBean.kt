package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName as zo0

/**
 * Pairs a length with a tenant password rule, which stays null until assigned.
 */
class PasswordRuleBean : Serializable {

    @zo0(value = "length")
    var length = 0

    @zo0(value = "rule")
    var rule: TenantConfigBean.PasswordRule? = null

    override fun toString(): String {
        return "PasswordRuleBean(length=$length, rule=$rule)"
    }

}
