/*
 * Lets a user set a new password during login, configured by intent extras that mark a
 * forgotten-password flow or a forced change and carry the password rule. onCreate inflates the
 * layout, shows or hides the message and skip views, builds a readable rule description from the
 * rule flags, and attaches click, focus and text listeners. initViewModel subscribes to the view
 * model's reset, skip and user info results; reset and skip results both go to handleVerifyResult,
 * while user info starts agreement signing. validatePassword checks the typed password against the
 * minimum length and each required character class through matchesPattern, and shows an error tip
 * when a check fails.
 */
package com.bytedance.topgo.loginv2.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.bean.PasswordRuleBean
import com.bytedance.topgo.bean.UserInfo
import com.mi.oa.R

import java.util.regex.Pattern

import unnamed.ActivityLoginV2SetPasswordBinding
import unnamed.LoginMfaSignCallback
import unnamed.PasswordTextWatcher
import unnamed.PwdTextWatcher
import unnamed.RequestViewModel
import unnamed.ResetPwdClickListener
import unnamed.ResetPwdFocusListener
import unnamed.Logger2

class LoginV2ResetPwdActivity : LoginV2BaseActivity() {
    /**
     * Shown in tvPwdRule; it stays empty only when the rule exists, demands no character class and
     * minLength is zero or less.
     */
    private var pwdRuleText: String = ""

    /**
     * Defaults to 8 and is replaced by the rule's length when a rule arrives, so the displayed
     * text and validatePassword use the same value.
     */
    private var minLength = 8
    private var pwdRule: PasswordRuleBean? = null
    var forgetPassword = false
    private var forcePasswordChange = false
    companion object {
        /**
         * ResultObserver uses this code to stop the Next button's loading state before handling
         * the result; the skip result uses code 1 and leaves the button alone.
         */
        const val RESET_REQUEST_CODE = 0
    }
    lateinit var binding: ActivityLoginV2SetPasswordBinding
    override fun initViewModel(): RequestViewModel {
        loginV2ViewModel.resetPasswordResult.observe(
            this, ResultObserver<Any>(RESET_REQUEST_CODE, this@LoginV2ResetPwdActivity))
        loginV2ViewModel.skipResult.observe(
            this, ResultObserver<Any>(1, this@LoginV2ResetPwdActivity))
        // 监听用户信息获取结果，隐私协议要放在获取userinfo后签署
        loginV2ViewModel.userInfo.observe(this, Observer { userInfo: UserInfo ->
            hideLoadingDialog()
            // The loading dialog is hidden first, then the agreement is signed with the fetched
            // user info passed to the callback.
            mAgreementViewmodel.signWithCallback(LoginMfaSignCallback(this@LoginV2ResetPwdActivity, userInfo))
        })
        return loginV2ViewModel
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)
        binding =
            ActivityLoginV2SetPasswordBinding.bind(
                LayoutInflater.from(this).inflate(R.layout.activity_login_v2_set_password, null, false))
        setContentView(binding.root)

        forgetPassword = intent.getBooleanExtra("forget_password", false)
        forcePasswordChange = intent.getBooleanExtra("force_password_change", false)
        // A missing extra yields null, so minLength falls back to 8 and every character-class rule
        // below is skipped.
        pwdRule = intent.getSerializableExtra("pwd_rule") as PasswordRuleBean?
        minLength = pwdRule?.length ?: 8

        if (forgetPassword) {
            binding.tvResetMsg.visibility = View.GONE
        }
        binding.toolbar.tvCancel.setOnClickListener(ResetPwdClickListener(0, this))
        // A forced change hides tvJump, whose listener uses code 2, so the user cannot skip
        // setting a password.
        if (forcePasswordChange) {
            binding.tvJump.visibility = View.GONE
        } else {
            binding.tvJump.visibility = View.VISIBLE
        }

        // 生成正确的密码规则文本
        val rule = pwdRule?.rule
        // With a null rule this condition is false, so the text still shows the length phrase.
        if (minLength <= 0 && rule != null && !rule.upper && !rule.lower && !rule.digits && !rule.specials) {
            pwdRuleText = ""
        } else {
            val stringBuilder = StringBuilder()
            stringBuilder.append(getString(R.string.account_pwd_rule_length, minLength))
            // The else-if chain appends the "contain" phrase once if at least one flag is true;
            // for example, digits and specials both true still add it a single time.
            if (rule != null && true == rule.upper) {
                stringBuilder.append(getString(R.string.account_pwd_rule_contain))
            } else if (rule != null && true == rule.lower) {
                stringBuilder.append(getString(R.string.account_pwd_rule_contain))
            } else if (rule != null && true == rule.digits) {
                stringBuilder.append(getString(R.string.account_pwd_rule_contain))
            } else if (rule != null && true == rule.specials) {
                stringBuilder.append(getString(R.string.account_pwd_rule_contain))
            }
            val split = getString(R.string.account_pwd_rule_and)
            // Upper and lower together get one combined case phrase instead of two; every class
            // phrase is followed by the separator.
            if (rule != null && true == rule.upper && rule.lower) {
                stringBuilder.append(getString(R.string.account_pwd_rule_case))
                stringBuilder.append(split)
            } else if (rule != null && true == rule.upper) {
                stringBuilder.append(getString(R.string.account_pwd_rule_upper))
                stringBuilder.append(split)
            } else if (rule != null && true == rule.lower) {
                stringBuilder.append(getString(R.string.account_pwd_rule_lower))
                stringBuilder.append(split)
            }
            if (rule != null && true == rule.digits) {
                stringBuilder.append(getString(R.string.account_pwd_rule_digit))
                stringBuilder.append(split)
            }
            if (rule != null && true == rule.specials) {
                stringBuilder.append(getString(R.string.account_pwd_rule_special))
                stringBuilder.append(split)
            }
            // Only the final character is checked and removed, so a separator ending in a comma or
            // 、 is stripped after the last listed class.
            val sbLastC = stringBuilder[stringBuilder.length - 1]
            if (sbLastC == ',' || sbLastC == '、') {
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            pwdRuleText = stringBuilder.toString()
        }
        binding.tvPwdRule.text = pwdRuleText
        binding.loginPwdBtnNext.setOnButtonClicked(ResetPwdClickListener(1, this))
        binding.loginPasswordSetInput.setOnFocusChangeCallback(ResetPwdFocusListener(this))
        binding.loginPasswordSetInput.binding.editText.addTextChangedListener(PwdTextWatcher(this))
        binding.repPasswordInput.binding.editText.addTextChangedListener(PasswordTextWatcher(this))
        binding.tvJump.setOnClickListener(ResetPwdClickListener(2, this))
    }

    /**
     * The type parameter T is not used; any requestCode other than 0 or 1 makes the observer do
     * nothing, and the result is always cast to LoginV2Result.
     */
    private class ResultObserver<T>(private val requestCode: Int, private val target: LoginV2BaseActivity) : Observer<Any> {
        override fun onChanged(result: Any?) {
            when (requestCode) {
                RESET_REQUEST_CODE -> {
                    ((target as LoginV2ResetPwdActivity)).binding.loginPwdBtnNext.stopLoading()
                    target.handleVerifyResult(target.loginV2ViewModel.mCurrentAccount, result as LoginV2Result)
                    return
                }
                1 -> {
                    target.handleVerifyResult(target.loginV2ViewModel.mCurrentAccount, result as LoginV2Result)
                    return
                }
            }
        }
    }
    /**
     * The first failing check wins and every failure shows the same tip, so the user is not told
     * which requirement was missed; returns true only when all checks pass.
     */
    fun validatePassword(): Boolean {
        // 是否满足最小长度
        val pwd = binding.loginPasswordSetInput.text
        var pwdRightTips = ""

        val rule = pwdRule?.rule
        if (TextUtils.isEmpty(pwd)) {
            pwdRightTips = TopGoApplication.getInstance().getString(R.string.login_v2_password_wrong_tips)
        } else if (pwd.length < minLength) {
            pwdRightTips = TopGoApplication.getInstance().getString(R.string.login_v2_password_wrong_tips)
        } else if (rule != null && rule.upper == true && !matchesPattern("(?=.*[A-Z])", pwd)) {
            pwdRightTips = TopGoApplication.getInstance().getString(R.string.login_v2_password_wrong_tips)
        } else if (rule != null && rule.lower == true && !matchesPattern("(?=.*[a-z])", pwd)) {
            pwdRightTips = TopGoApplication.getInstance().getString(R.string.login_v2_password_wrong_tips)
        } else if (rule != null && rule.digits == true && !matchesPattern("(?=.*[0-9])", pwd)) {
            pwdRightTips = TopGoApplication.getInstance().getString(R.string.login_v2_password_wrong_tips)
        } else if (rule != null && rule.specials == true && !matchesPattern("(?=.*[`!@#\$%^&*_\\-+=|{}()\\[\\]:;'\"<>?\\\\.,])", pwd)) {
            pwdRightTips = TopGoApplication.getInstance().getString(R.string.login_v2_password_wrong_tips)
        }
        if (TextUtils.isEmpty(pwdRightTips)) {
            // 密码通过
            binding.tvTips.visibility = View.GONE
        } else {
            // 显示密码错误UI
            binding.tvTips.visibility = View.VISIBLE
            binding.tvTips.text = pwdRightTips
            // The error background is set only on failure; the success branch changes only the
            // tip's visibility.
            binding.loginPasswordSetInput.setPwdBackground(R.drawable.bg_set_password_wrong)
            return false
        }
        return true
    }
    /**
     * The pattern is compiled on each call; any exception is logged and treated as no match, so a
     * bad pattern makes validation fail.
     */
    fun matchesPattern(pattern: String, input: String): Boolean {
        return try {
            val regex = Pattern.compile(pattern)
            regex.matcher(input).find()
        } catch (th: Throwable) {
            Logger2.logError("LoginPasswordSetFragment", "checkPwd error ", th)
            false
        }
    }

}
