/*
 * Reports a role and a health flag from JSON; isHealthy stays null rather than false when its key
 * is missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class DisasterInfoBean {
    @SerializedName("role")
    var role: String? = null

    @SerializedName("is_healthy")
    var isHealthy: Boolean? = null

    override fun toString(): String {
        return "DisasterInfoBean(role=$role, isHealthy=$isHealthy)"
    }
}
