/*
 * Carries the scene and reason of a logout. isNeedLogoutCas returns true only for a fixed set of
 * logout and kick-out scenes.
 */
package com.bytedance.topgo.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class LogoutReason(@SerializedName("scene") var scene: String?) : Serializable {

    @SerializedName("reason")
    var reason: String? = null

    /**
     * A null or empty scene returns false before the when is reached. Any scene not listed,
     * however similar, also gives false.
     */
    fun isNeedLogoutCas(): Boolean {
        return if (scene.isNullOrEmpty()) return false else when (this.scene) {
            "logout" -> true
            "xiaomi_cas_kick_out" -> true
            "admin_kick_out" -> true
            "api_kick_out" -> true
            "self_kick_out" -> true
            "dynamic_control_kick_out" -> true
            else -> false
        }
    }

    override fun toString(): String {
        return "LogoutReason(reason=$reason, scene=$scene)"
    }
}
