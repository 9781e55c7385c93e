/*
 * Holds a login response parsed by Gson: a result string, challenge and MFA flags, the allowed MFA
 * methods, contact details, an OTP URL and a next step of the LoginV2NextBean type.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class LoginByRadiusResult {

    @SerializedName("result")
    var result: String? = null

    //邮箱
    @SerializedName("email")
    var email: String? = null


    //需要 challenge 验证
    @SerializedName("is_challenge_needed")
    var isChallengeNeeded: Boolean? = null

    //MFA需要验证
    @SerializedName("is_mfa_needed")
    var isMfaNeeded: Boolean? = null

    /**
     * mfa_methods
     * "email"
     */
    @SerializedName("mfa_methods")
    var mfaMethods: List<String>? = null


    //手机号
    @SerializedName("mobile")
    var mobile: String? = null

    //下一步操作
    @SerializedName("next")
    var next: LoginV2Result.LoginV2NextBean? = null

    //otp_url
    @SerializedName("otp_url")
    var otpUrl: String? = null
}
