package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The challenge and MFA flags are nullable Booleans, so a missing key gives null, not false. The
 * next step reuses LoginV2NextBean.
 */
class LoginByRadiusResult {

    @JsonName("result")
    var result: String? = null

    //邮箱
    @JsonName("email")
    var email: String? = null


    //需要 challenge 验证
    @JsonName("is_challenge_needed")
    var isChallengeNeeded: Boolean? = null

    //MFA需要验证
    @JsonName("is_mfa_needed")
    var isMfaNeeded: Boolean? = null

    /**
     * mfa_methods
     * "email"
     */
    @JsonName("mfa_methods")
    var mfaMethods: List<String>? = null


    //手机号
    @JsonName("mobile")
    var mobile: String? = null

    //下一步操作
    @JsonName("next")
    var next: LoginV2Result.LoginV2NextBean? = null

    //otp_url
    @JsonName("otp_url")
    var otpUrl: String? = null
}
