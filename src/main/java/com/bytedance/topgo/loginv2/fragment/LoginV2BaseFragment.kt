/*
 * Routes the outcome of a login verification step to the next login screen, as a base that login
 * fragments extend. handleVerifyResult acts only on a successful result with a next action, and
 * passes it to one private handler per action. Each handler either starts an activity with extras
 * taken from the next bean and the account, or asks the activity-scoped view model for user info.
 * onDestroyView runs the subclass hook after the framework's own teardown.
 */
package com.bytedance.topgo.loginv2.fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.bean.PasswordRuleBean
import com.bytedance.topgo.loginv2.activity.LoginV2MfaActivity
import com.bytedance.topgo.loginv2.activity.LoginV2RadiusChallengeActivity
import com.bytedance.topgo.loginv2.activity.LoginV2ResetPwdActivity
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import unnamed.ActivityViewModelFactory
import unnamed.Logger2
import unnamed.BaseProgressFragment

open class LoginV2BaseFragment : BaseProgressFragment() {

    open val logTag: String = "LoginV2BaseFragment"
    /**
     * Scoped to the host activity, so the instance is shared with that activity and its other
     * fragments; the factory casts the activity, so the host must be an AppCompatActivity.
     */
    private val viewModel by activityViewModels<LoginV2ViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override fun onDestroyHook() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        onDestroyHook()
    }

    fun handleVerifyResult(account: String?,codeResult: LoginV2Result?){
        Logger2.logInfo(logTag, "performVerifyResult account=$account, codeResult=$codeResult")
        // The result must equal "success" exactly. A null result, next or action ends the call
        // silently, as does any unlisted action; for example "success" with action
        // "ForgetPassword" reaches the password handler with forget true.
        if ("success" != codeResult?.result) return
        val next = codeResult?.next ?: return
        val action = next.action ?: return
        when (action) {
            "2FA" -> handle2FANext(next, account)
            "RadiusChallenge" -> handleRadiusChallengeNext(account)
            "ChangeInitPassword" -> handleChangePasswordNext(false, next)
            "GoToLink" -> handleGotoNext()
            "ForgetPassword" -> handleChangePasswordNext(true, next)
            else -> Unit
        }
    }

    private fun handle2FANext(next: LoginV2Result.LoginV2NextBean, account: String?) {
        // Runs before authList is read, so the list checked and passed on is whatever remains
        // after this call.
        next.excludeNotSupportAuth()
        val authList = next.authList
        if (authList.isNullOrEmpty()) return
        account ?: return
        activity?.let { activity ->
            jumpTo2FAActivity(activity, authList, next.email, next.mobile, account)
        }
    }

    private fun jumpTo2FAActivity(context: Context, authList: ArrayList<String>, email: String?, phone: String?, current: String) {
        val intent = Intent(context, LoginV2MfaActivity::class.java)
        intent.putExtra("auth", authList)
        intent.putExtra("mfa_account", current)
        // Email and mobile are added only when present, so the MFA screen sees a missing extra
        // rather than a null one.
        email?.let { intent.putExtra("mfa_email", it) }
        phone?.let { intent.putExtra("mfa_mobile", it) }
        context.startActivity(intent)
    }

    private fun handleGotoNext() {
        viewModel.getUserInfo()
    }

    private fun handleChangePasswordNext(forget: Boolean, next: LoginV2Result.LoginV2NextBean) {
        // Only the initial password change records whether it may be skipped
        if (!forget) {
            viewModel.run {
                isCanSkip = next.canSkip
            }
        }
        activity?.let { activity ->
            val passwordRule: PasswordRuleBean? = next.passwordRule
            jumpTo2FAChangeActivity(activity, forget, passwordRule, next.canSkip)
        }
    }

    private fun jumpTo2FAChangeActivity( context: Context, forget: Boolean, passwordBean: PasswordRuleBean?, canSkip: Boolean ) {
        val intent = Intent(context, LoginV2ResetPwdActivity::class.java)
        intent.putExtra("forget_password", forget)
        passwordBean?.let { intent.putExtra("pwd_rule" , it) }
        // The flag is the inverse of canSkip, so canSkip false gives force_password_change true;
        // the forget path passes canSkip here even though it does not store it in the view model.
        intent.putExtra("force_password_change", !canSkip)
        context.startActivity(intent)
    }

    private fun handleRadiusChallengeNext(current: String?) {
        current ?: return
        activity?.let { activity ->
            val intent = Intent(activity, LoginV2RadiusChallengeActivity::class.java)
            // Uses the same account extra key as the MFA screen.
            intent.putExtra("mfa_account", current)
            activity.startActivity(intent)
        }

    }


}
