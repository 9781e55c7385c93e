/*
 * Base activity for the v2 login screens. handleVerifyResult reads a verification result and, when
 * it reports "success" with a next action, opens the screen for that action. GoToLink either
 * returns to a login screen or asks loginV2ViewModel for user info. 2FA, ForgetPassword,
 * ChangeInitPassword and RadiusChallenge start MFA, password-reset or challenge activities with
 * intent extras, and any other action does nothing. Subclasses inherit the two activity-scoped
 * view models declared here.
 */
package com.bytedance.topgo.loginv2.activity

import android.content.Intent
import androidx.activity.viewModels
import com.bytedance.topgo.activity.LoginActivity
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.viewmodel.AgreementViewmodel
import com.bytedance.topgo.xiaomi.MiLoginActivity
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.CacheManager
import unnamed.Logger2

open class LoginV2BaseActivity : BaseActivity() {
    /**
     * The delegate creates the view model lazily on first access and scopes it to this activity.
     */
    val mAgreementViewmodel: AgreementViewmodel by viewModels()
    /**
     * Same lazy scoping, but the view model is built through ActivityViewModelFactory with this
     * activity.
     */
    val loginV2ViewModel: LoginV2ViewModel by viewModels { ActivityViewModelFactory(this) }

    fun handleVerifyResult(mAccount: String?, result: LoginV2Result?) {
        Logger2.logInfo(TAG, "performVerifyResult account=$mAccount, codeResult=$result")
        // A null result or any value other than the exact string "success" ends the call after the
        // log line.
        if (result != null && "success" == result.result) {
            // A null next or a null action also returns silently.
            val next = result.next ?: return
            next.action?.let {
                when (it) {
                    "GoToLink" -> {
                        // 链接为登录页时，返回登录页
                        if (next.link == "LoginPage") {
                            // When the literal comparison fails, the cached login_version picks
                            // the screen: "v1" opens LoginV2Activity and any other value opens
                            // LoginActivity.
                            val cls =
                                if ("xiaomi" == "xiaomi") MiLoginActivity::class.java else {
                                    val loginVersion =
                                        CacheManager.getInstance().getGlobalString("login_version", "")
                                    if ("v1" == loginVersion) LoginV2Activity::class.java else LoginActivity::class.java
                                }
                            startActivity(Intent(this, cls))
                            Logger2.showToast(R.string.login_v2_change_pwd_success_tips)
                            // Finishing after startActivity removes this screen from the back
                            // stack, so back does not return here.
                            finish()
                        }
                        else{
                            // Any other link only refreshes user info, and this activity stays
                            // open.
                            loginV2ViewModel.getUserInfo()
                        }
                    }
                    "2FA" -> {
                        // This runs before authList is read, so the empty check below sees the
                        // list as it stands after this call.
                        next.excludeNotSupportAuth()
                        val mfaList = next.authList
                        if (mfaList.isNullOrEmpty()) {
                            return
                        }
                        val authList = next.authList
                        // With a null account, no MFA screen opens even when methods are present.
                        if (authList != null && mAccount != null) {
                            val email = next.email
                            val mobile = next.mobile
                            val intent = Intent(this, LoginV2MfaActivity::class.java)
                            intent.putExtra("auth", authList)
                            intent.putExtra("mfa_account", mAccount)
                            if (email != null) {
                                intent.putExtra("mfa_email", email)
                            }
                            if (mobile != null) {
                                intent.putExtra("mfa_mobile", mobile)
                            }
                            startActivity(intent)
                        }
                    }
                    "ForgetPassword" -> {
                        val passwordRule = next.passwordRule
                        val canSkip = next.canSkip // 是否可跳过
                        val intent = Intent(this, LoginV2ResetPwdActivity::class.java)
                        // This flag marks the forgotten-password flow; ChangeInitPassword sends
                        // false to the same reset activity.
                        intent.putExtra("forget_password", true)
                        if (passwordRule != null) {
                            intent.putExtra("pwd_rule", passwordRule)
                        }
                        intent.putExtra(
                            "force_password_change",
                            !canSkip
                        )
                        startActivity(intent)
                    }
                    "ChangeInitPassword" -> {
                        val passwordRule = next.passwordRule
                        val canSkip = next.canSkip
                        val intent = Intent(this, LoginV2ResetPwdActivity::class.java)
                        intent.putExtra("forget_password", false)
                        if (passwordRule != null) {
                            intent.putExtra("pwd_rule", passwordRule)
                        }
                        intent.putExtra("force_password_change", !canSkip)
                        startActivity(intent)
                    }
                    "RadiusChallenge" -> {
                        // The challenge screen needs the account, so a null mAccount leaves the
                        // user on this screen.
                        if (mAccount != null) {
                            val intent = Intent(this, LoginV2RadiusChallengeActivity::class.java)
                            intent.putExtra("mfa_account", mAccount)
                            startActivity(intent)
                        }
                    }
                    else -> {

                    }

                }
            }
        }
    }

    /**
     * As a property initializer, TAG is set during construction, before handleVerifyResult can
     * run.
     */
    private val TAG = "LoginV2BaseActivity"
}
