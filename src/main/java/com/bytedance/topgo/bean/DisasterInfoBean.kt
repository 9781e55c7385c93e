package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

class DisasterInfoBean {
    @JsonField("role")
    var role: String? = null

    /**
     * Nullable, so null stays distinct from false; check both.
     */
    @JsonField("is_healthy")
    var isHealthy: Boolean? = null

    override fun toString(): String {
        return "DisasterInfoBean(role=$role, isHealthy=$isHealthy)"
    }
}
