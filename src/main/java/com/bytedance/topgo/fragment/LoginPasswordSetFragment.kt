/*
 * Drives a password-setting screen used in three flows: forgotten password, forced change after
 * login, and account settings. Tenant rules arrive in the fragment arguments and set the required
 * length and character classes; the rule text is built from them. The same checks run on every
 * edit of the repeat field or when the first field loses focus, and again on the submit button. A
 * valid submission calls the shared LoginViewModel, whose pwdSetResult and userInfo LiveData then
 * close the screen or fetch the user and hand off to agreement signing.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.TenantConfigBean.PasswordRule
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PasswordEditText
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.mi.oa.R
import java.util.regex.Pattern
import unnamed.ActivityViewModelFactory
import unnamed.CacheManager
import unnamed.FragmentLoginPasswordSetBinding
import unnamed.Logger2
import unnamed.LoginResultCallback
import androidx.lifecycle.Observer
import unnamed.RouterManager
import unnamed.ToolbarBinding

class LoginPasswordSetFragment : LoginBaseAccountFragment() {

    // 忘记密码
    private var forgetPassword = false

    // 强制更新密码
    private var forcePasswordChange = false

    // 帐户设置
    private var accountSet = false

    // 密码规则
    private lateinit var passwordRule: PasswordRule

    // 密码提示
    private lateinit var pwdRuleMessage: String

    // 密码规则长度
    private var passwordLength = 8

    /**
     * Assigned only in onCreateView, so any use before the view exists throws.
     */
    lateinit var mBinding: FragmentLoginPasswordSetBinding

    /**
     * Scoped to the activity, so pwdSetResult and userInfo are shared with the other login
     * fragments hosted there.
     */
    private val viewModel : LoginViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            forgetPassword = it.getBoolean("forget_password")
            forcePasswordChange = it.getBoolean("force_password_change")
            accountSet = it.getBoolean("account_set")
            // A missing config, or a config with a null rule, both fall back to a PasswordRule
            // built from three true flags and keep the default length.
            val tenantConfig = it.getSerializable("pwd_rule") as TenantConfigBean?
            passwordRule = if (tenantConfig != null) {
                val rule = tenantConfig.passwordRule
                if (rule == null) {
                    PasswordRule(true, true, true)
                } else {
                    passwordLength = tenantConfig.passwordLength
                    rule
                }
            } else {
                PasswordRule(true, true, true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_password_set, null, false)
        // bind every required child view; the id of the first missing one is reported
        var missingId = R.id.login_password_set_input
        val loginPasswordSetInput = root.findViewById<PasswordEditText>(R.id.login_password_set_input)
        if (loginPasswordSetInput != null) {
            missingId = R.id.login_pwd_btn_next
            val loginPwdBtnNext = root.findViewById<LoadingButton>(R.id.login_pwd_btn_next)
            if (loginPwdBtnNext != null) {
                missingId = R.id.rep_password_input
                val repPasswordInput = root.findViewById<PasswordEditText>(R.id.rep_password_input)
                if (repPasswordInput != null) {
                    missingId = R.id.toolbar
                    val toolbarView = root.findViewById<View>(R.id.toolbar)
                    if (toolbarView != null) {
                        val toolbar = ToolbarBinding.bind(toolbarView)
                        missingId = R.id.tv_jump
                        val tvJump = root.findViewById<TextView>(R.id.tv_jump)
                        if (tvJump != null) {
                            missingId = R.id.tv_login_msg
                            val tvLoginMsg = root.findViewById<TextView>(R.id.tv_login_msg)
                            if (tvLoginMsg != null) {
                                missingId = R.id.tv_login_welcome
                                val tvLoginWelcome = root.findViewById<TextView>(R.id.tv_login_welcome)
                                if (tvLoginWelcome != null) {
                                    missingId = R.id.tv_pwd_rule
                                    val tvPwdRule = root.findViewById<TextView>(R.id.tv_pwd_rule)
                                    if (tvPwdRule != null) {
                                        missingId = R.id.tv_tips
                                        val tvTips = root.findViewById<TextView>(R.id.tv_tips)
                                        if (tvTips != null) {
                                            mBinding = FragmentLoginPasswordSetBinding(
                                                root as ConstraintLayout, loginPasswordSetInput,
                                                loginPwdBtnNext, repPasswordInput, toolbar, tvJump,
                                                tvLoginMsg, tvLoginWelcome, tvPwdRule, tvTips
                                            )
                                            return mBinding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.logInfo("LoginPasswordSetFragment", "onViewCreated")

        mBinding.toolbar.ivToolbarLeft.setOnClickListener {
            findNavController().popBackStack()
        }

        if (forgetPassword) {
            mBinding.tvLoginWelcome.text = getString(R.string.login_pwd_forget_title)
            mBinding.tvLoginMsg.text = getString(R.string.account_pwd_new_hint)
        }
        if (accountSet) {
            mBinding.tvLoginWelcome.visibility = View.GONE
            mBinding.tvLoginMsg.visibility = View.GONE
            mBinding.toolbar.tvToolbarTitle.setText(R.string.account_home_item_pwd_set)
            mBinding.loginPwdBtnNext.setText(getString(R.string.account_mfa_commit))

        }
        // Only the plain post-login flow reaches this branch, and the skip link is shown there
        // only when the change isn't forced. The message text likewise switches between the
        // required and optional wording.
        if (!forgetPassword && !accountSet) {
            mBinding.tvJump.visibility = if (!forcePasswordChange) View.VISIBLE else View.GONE
            mBinding.tvLoginMsg.text = getString(if (forcePasswordChange) R.string.login_pwd_set_msg else R.string.login_pwd_set_msg_unnecessary)
        } else {
            mBinding.tvJump.visibility = View.GONE
        }


        //设置无需等都保存协议
        if (!forcePasswordChange) {
            // When the change is optional, the agreement is signed up front and the current user
            // info is saved with the login platform. The user can then leave through the skip link
            // without setting a password.
            viewModel.userInfo?.value?.let { userInfo ->
                agreementViewModel.signWithCallback {
                    MainActivity.SaveOtp.saveUserInfo(userInfo, viewModel.mLoginPlatform) {}
                }
            }
        }

        mBinding.tvJump.setOnClickListener {
            activity?.let { RouterManager.startMainActivity(it, true) }
        }

        // 绑定设置密码
        viewModel.pwdSetResult.observe(viewLifecycleOwner, Observer { data: CommonStringResultBean? ->
            mBinding.loginPwdBtnNext.stopLoading()
            data?.let {
                if (data.result == "success") {
                    // 设置启用密码密码为 false
                    Logger2.logTrace("LoginPasswordSetFragment")
                    // Clears the cached "use_start_password" flag once the server reports success.
                    CacheManager.getInstance().saveLoginBoolean("use_start_password", false)
                    if (accountSet) {
                        findNavController().popBackStack()
                    } else {
                        // Fetching user info triggers the userInfo observer below, which finishes
                        // the login through agreement signing.
                        viewModel.getUserInfo()
                    }
                }
            }
        })
        viewModel.userInfo.observe(viewLifecycleOwner, Observer { userInfo: UserInfo? ->
            dismissProgressDialog()
            // The callback receives this fragment and the user that was fetched, so navigation
            // after signing is left to LoginResultCallback.
            agreementViewModel.signWithCallback(LoginResultCallback(this, userInfo))
        })

        // Must be computed before the click handler and validatePasswordInput run, because both
        // read this lateinit field.
        pwdRuleMessage = getPwdRuleMsg()
        mBinding.tvPwdRule.text = pwdRuleMessage
        // Checks run in a fixed order, and the first failure shows a toast. With length 8 and the
        // upper, lower and digit rules, "Abcdefg1" passes every class check, so only a differing
        // repeat entry would still stop it.
        mBinding.loginPwdBtnNext.setOnButtonClicked {
            Logger2.logTrace("LoginPasswordSetFragment")
            val password = mBinding.loginPasswordSetInput.text
            val passwordRep = mBinding.repPasswordInput.text
            var check = false
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordRep)) {
                Logger2.showToast(R.string.account_pwd_error_empty)
            } else if (password.length < passwordLength) {
                Logger2.showToast(pwdRuleMessage, 0)
            } else if (passwordRule.upper && !containsMatch("(?=.*[A-Z])", password)) {
                Logger2.showToast(pwdRuleMessage, 0)
            } else if (passwordRule.lower && !containsMatch("(?=.*[a-z])", password)) {
                Logger2.showToast(pwdRuleMessage, 0)
            } else if (passwordRule.digits && !containsMatch("(?=.*[0-9])", password)) {
                Logger2.showToast(pwdRuleMessage, 0)
            } else if (passwordRule.specials && !containsMatch(
                    "(?=.*[`!@#\$%^&*_\\-+=|{}()\\[\\]:;'\"<>?\\\\.,])",
                    password
                )
            ) {
                Logger2.showToast(pwdRuleMessage, 0)
            } else if (password != passwordRep) {
                Logger2.showToast(R.string.account_pwd_error_notSame)
            } else {
                check = true
            }
            // Only a fully valid pair reaches the view model. The button spins until pwdSetResult
            // emits.
            if (check) {
                mBinding.loginPwdBtnNext.startLoading()
                viewModel.setPassword(mBinding.loginPasswordSetInput.text)
            }
        }

        // Revalidates on every edit of the repeat field, so the tip and button state follow typing
        // live.
        mBinding.repPasswordInput.binding.editText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                validatePasswordInput()
            }
        })
        // The first field is checked only when it loses focus, so no error appears while it is
        // still being typed.
        mBinding.loginPasswordSetInput.setOnFocusChangeCallback(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    validatePasswordInput()
                }
            }
        })
    }

    /**
     * Uses the same rule order as the submit handler, but only the first field is tested for
     * emptiness. An empty repeat field therefore surfaces as the mismatch message, unless the
     * first field is also empty.
     */
    private fun LoginPasswordSetFragment.validatePasswordInput() {
        val password = mBinding.loginPasswordSetInput.text
        val passwordRep = mBinding.repPasswordInput.text
        val message = when {
            TextUtils.isEmpty(password) -> {
                getString(R.string.account_pwd_error_empty)
            }
            password.length < passwordLength -> {
                pwdRuleMessage
            }
            passwordRule.upper && !containsMatch("(?=.*[A-Z])", password) -> {
                pwdRuleMessage
            }
            passwordRule.lower && !containsMatch("(?=.*[a-z])", password) -> {
                pwdRuleMessage
            }
            passwordRule.digits && !containsMatch("(?=.*[0-9])", password) -> {
                pwdRuleMessage
            }
            passwordRule.specials && !containsMatch(
                "(?=.*[`!@#\$%^&*_\\-+=|{}()\\[\\]:;'\"<>?\\\\.,])",
                password
            ) -> {
                pwdRuleMessage
            }
            password != passwordRep -> {
                getString(R.string.account_pwd_error_notSame)
            }
            else -> {
                ""
            }
        }

        // An empty message means all checks passed: the tip is hidden and the button is
        // re-enabled. Otherwise the first failing reason is shown and submission is blocked.
        if (TextUtils.isEmpty(message)) {
            mBinding.tvTips.visibility = View.GONE
            mBinding.loginPwdBtnNext.setEnable(true)
        } else {
            mBinding.tvTips.visibility = View.VISIBLE
            mBinding.tvTips.text = message
            mBinding.loginPwdBtnNext.setEnable(false)
        }
    }

    // pwd check regexp
    private fun containsMatch(regex: String, name: String): Boolean {
        return try {
            val pattern = Pattern.compile(regex)
            return pattern.matcher(name).find()
        } catch (e: Throwable) {
            Logger2.logError("LoginPasswordSetFragment", "checkPwd error ", e)
            false
        }
    }

    private fun getPwdRuleMsg(): String {
        // An empty rule text is returned only when there is no positive length and no required
        // character class.
        if (passwordLength <= 0 && !passwordRule.upper && !passwordRule.lower && !passwordRule.digits && !passwordRule.specials) {
            return ""
        }
        val sb = StringBuilder()
        // The length sentence is always appended first, so the builder is never empty when its
        // last character is read below.
        sb.append(getString(R.string.account_pwd_rule_length, passwordLength))
        if (passwordRule.upper || passwordRule.lower || passwordRule.digits || passwordRule.specials) {
            sb.append(getString(R.string.account_pwd_rule_contain))
        }
        val and = getString(R.string.account_pwd_rule_and)
        // Requiring both cases collapses into one combined "case" phrase instead of separate upper
        // and lower phrases.
        if (passwordRule.upper && passwordRule.lower) {
            sb.append(getString(R.string.account_pwd_rule_case)).append(and)
        } else if (passwordRule.upper) {
            sb.append(getString(R.string.account_pwd_rule_upper)).append(and)
        } else if (passwordRule.lower) {
            sb.append(getString(R.string.account_pwd_rule_lower)).append(and)
        }
        if (passwordRule.digits) {
            sb.append(getString(R.string.account_pwd_rule_digit)).append(and)
        }
        if (passwordRule.specials) {
            sb.append(getString(R.string.account_pwd_rule_special)).append(and)
        }
        // Each phrase is followed by the "and" separator. If that separator ends in a comma or an
        // ideographic comma, the single trailing character is dropped so the text doesn't end on
        // it.
        val last = sb[sb.length - 1]
        if (last == ',' || last == '、') {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
