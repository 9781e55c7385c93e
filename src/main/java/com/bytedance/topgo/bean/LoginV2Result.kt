/*
 * Models a login response as a result string plus an optional next step that tells the client
 * which action follows. The next step's action and link values are compared against the companion
 * constants. The nested next-step bean carries the allowed auth methods, contact fields and a
 * password rule. excludeNotSupportAuth trims its auth list in place to the four methods the client
 * handles.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class LoginV2Result {
    companion object {
        const val ACTION_2FA: String = "2FA"
        const val ACTION_GOTO_LINK: String = "GoToLink"
        const val ACTION_FORGET_PASSWORD: String = "ForgetPassword"
        const val ACTION_ALREADY_ACTIVATION: String = "AlreadyActivation"
        const val ACTION_CHANGE_INIT_PASSWORD: String = "ChangeInitPassword"
        const val ACTION_COMPLETE_USER_INFO: String = "CompleteUserInfo"
        const val ACTION_RADIUS_CHALLENGE: String = "RadiusChallenge"

        const val LINK_LOGIN_PAGE: String = "LoginPage"
        const val LINK_HOME: String = "/"
    }

    @SerializedName("result")
    var result: String? = null

    @SerializedName("next")
    var next: LoginV2NextBean? = null

    override fun toString(): String {
        return "LoginV2Result(result=$result, next=$next)"
    }

    class LoginV2NextBean {
        @SerializedName("action")
        var action: String? = null

        @SerializedName("can_skip")
        var canSkip: Boolean = false

        @SerializedName("auth_list")
        var authList: ArrayList<String>? = null

        @SerializedName("mobile")
        var mobile: String? = null

        @SerializedName("email")
        var email: String? = null

        @SerializedName("password_rule")
        var passwordRule: PasswordRuleBean? = null

        @SerializedName("link")
        var link: String? = null

        /**
         * Returns true for anything other than email, mobile, password or otp, null entries
         * included.
         */
        private fun isAuthNotSupport(auth: String?): Boolean =
            auth != "email" && auth != "mobile" && auth != "password" && auth != "otp"

        /**
         * Removes entries through the iterator, so no ConcurrentModificationException is raised
         * and any holder of the same list sees the shorter list. A null list is left as it is.
         * Example: [password, sms, otp] becomes [password, otp].
         */
        fun excludeNotSupportAuth() {
            this.authList?.run {
                val iterator = this.iterator()
                while (iterator.hasNext()) {
                    val auth: String? = iterator.next()
                    if (isAuthNotSupport(auth)) {
                        iterator.remove()
                    }
                }
            }
        }

        override fun toString(): String {
            return "LoginV2NextBean(action=$action, canSkip=$canSkip, authList=$authList, mobile=$mobile, email=$email, passwordRule=$passwordRule, link=$link)"
        }
    }
}
