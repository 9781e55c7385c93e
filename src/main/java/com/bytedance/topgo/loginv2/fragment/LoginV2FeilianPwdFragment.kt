/*
 * Password login screen for the "feilian" source. It reads login settings from a view model shared
 * with the host activity, and the account-type spinner switches between a phone panel and a plain
 * account field. Helper listeners, callbacks and an observer receive this fragment and act on it:
 * the next button, type selection, forget-password link, country-code chooser and login result.
 * submitLogin checks the input, records currentAccount and hands the credentials to the view
 * model. handleForgetPassword chooses a dialog, a routed link or the MFA reset screen from the
 * settings' forget-password type.
 */
package com.bytedance.topgo.loginv2.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.loginv2.activity.LoginV2ForgetPwdMfaActivity
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.mi.oa.R
import unnamed.AccountTypeSelectListener
import unnamed.LoginV2AccountSpinnerAdapter
import unnamed.ActivityViewModelFactory
import unnamed.CountryCodeCallback
import unnamed.DisplayUtils
import unnamed.FeilianPwdResultObserver
import unnamed.FeilianPwdClickListener
import unnamed.FragmentLoginV2FeilianPwdBinding
import unnamed.FunctionClickListener2
import unnamed.LoginActionFunction
import unnamed.Logger2
import unnamed.RouterManager
import unnamed.SpinnerFocusListener

//飞连账号密码登录页面
class LoginV2FeilianPwdFragment : LoginV2BaseFragment() {
    /**
     * Activity-scoped, so settings the activity loaded into mLoginSettingData are already visible
     * here. The factory casts the host to AppCompatActivity, which throws if the host is any other
     * activity.
     */
    private val viewModel: LoginV2ViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override val logTag = "LoginV2FeilianPwdFragment"
    /**
     * Only "mobile" and "email" are tested; any other key is treated as a user id. It stays null
     * when settings carry no account list, which leaves the inputs unchanged and makes submitLogin
     * do nothing.
     */
    var accountType: String? = null
    /**
     * Last account passed to loginByPwd; for mobile it is the country code joined to the number.
     */
    var currentAccount: String? = null
    lateinit var binding: FragmentLoginV2FeilianPwdBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binding must exist before onViewCreated and every later method touch it, since it is
        // lateinit.
        binding = FragmentLoginV2FeilianPwdBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.logInfo(logTag, "onViewCreated")

        // 获取默认的账号类型
        val accounts = viewModel.mLoginSettingData.value?.loginAccount
        // DEFAULT_VALUE of 0 starts on the first configured account type.
        accountType = accounts?.get(DEFAULT_VALUE)
        updateAccountInputs()

        accounts?.let {
            // Falls back to the built-in user id label when the configured name is null or empty,
            // so the value!! below always has a string.
            val value: String? = if (viewModel.mLoginSettingData.value?.loginUserIdName.isNullOrEmpty()) {
                getString(R.string.login_auth_userid)
            } else {
                viewModel.mLoginSettingData.value?.loginUserIdName
            }
            val adapter = LoginV2AccountSpinnerAdapter(it, value!!)
            binding.spinnerAccount.setPopupBackgroundResource(R.drawable.bg_white_radius8)
            binding.spinnerAccount.adapter = adapter
            // Drop-down opens 44dp lower, converted to pixels for the current screen density.
            binding.spinnerAccount.dropDownVerticalOffset = DisplayUtils.dp2px(TopGoApplication.getInstance(), 44f)
            binding.spinnerAccount.setSpinnerEventsListener(SpinnerFocusListener(adapter))

            val accountTypeListener = AccountTypeSelectListener(it, this)
            binding.spinnerAccount.onItemSelectedListener = accountTypeListener
        }

        binding.loginBtnNext.setOnButtonClicked(FunctionClickListener2(LoginActionFunction(this)))

        // 忘记密码按钮
        if (viewModel.mLoginSettingData.value?.forgetPassword?.enable == true) {
            binding.tvForget.visibility = View.VISIBLE
            binding.tvForget.setOnClickListener(FeilianPwdClickListener(this))
        } else {
            binding.tvForget.visibility = View.GONE
        }

        // 手机号国家码
        binding.layoutPhone.setOnChooseCountryListener(CountryCodeCallback(this))
        // Bound to the view lifecycle, so the observer is dropped with the view, and a recreated
        // view registers a new one.
        viewModel.mLoginV2Result.observe(viewLifecycleOwner, FeilianPwdResultObserver(this))
    }

    // 更新账号输入
    fun updateAccountInputs() {
        // A null type returns without changing either input.
        accountType?.let {
            Logger2.logInfo(logTag, "mCurrentAccountType = $accountType")
            // 手机号面板
            if (it == "mobile") {
                binding.layoutPhone.visibility = View.VISIBLE
                binding.etPwdLoginAccount.visibility = View.GONE
            } else {
                binding.layoutPhone.visibility = View.GONE
                binding.etPwdLoginAccount.visibility = View.VISIBLE

                // 更新提示符
                val useridTip: String? = if (TextUtils.isEmpty(viewModel.mLoginSettingData.value?.loginUserIdName)) {
                    getString(R.string.login_auth_userid)
                } else {
                    viewModel.mLoginSettingData.value?.loginUserIdName
                }

                val emailTip = TopGoApplication.getInstance().getString(R.string.login_account_email)
                // The hint format gets the email label when the type is "email", otherwise the
                // user id label; for example, type "userid" with no configured name uses
                // login_auth_userid.
                val accountTip = TopGoApplication.getInstance()
                    .getString(R.string.login_account_input_hint, if (it == "email") emailTip else useridTip)
                binding.etPwdLoginAccount.hint = accountTip
            }
        }
    }

    // 提交登录
    fun submitLogin() {
        val pwd = binding.passwordInput.text.toString()
        // An empty phone number shows a toast and returns before the password is checked.
        // Otherwise the code and number are concatenated with no separator, so "44" and "123" give
        // "44123".
        val account = if (accountType == "mobile") {
            val num = binding.layoutPhone.phoneNum
            if (num.isNullOrEmpty()) {
                Logger2.showToast(R.string.login_account_input_empty)
                return
            } else {
                binding.layoutPhone.countryCode + num
            }
        } else {
            binding.etPwdLoginAccount.text.toString()
        }

        // For non-mobile types this runs before the account check, so an empty password is
        // reported first.
        if (pwd.isEmpty()) {
            Logger2.showToast(R.string.login_error_password_empty)
            return
        }

        if (!TextUtils.isEmpty(account)) {
            // With a null account type, nothing is sent and no toast is shown.
            accountType?.let {
                binding.loginBtnNext.startLoading()
                currentAccount = account
                // The trailing lambda is the only place loading is stopped, so the button spins
                // until loginByPwd invokes it.
                viewModel.loginByPwd("feilian", it, account, pwd) {
                    binding.loginBtnNext.stopLoading()
                }
            }
        } else {
            Logger2.showToast(R.string.login_account_input_empty)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result with request code 1002 updates the country code, and only when
        // the "country_code" extra is present.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            data?.getStringExtra("country_code")?.let {
                binding.layoutPhone.countryCode = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-measures the whole layout each time the fragment resumes.
        binding.root.requestLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.logInfo(logTag, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.logInfo(logTag, "onDestroyView")
    }

    override fun onDestroyHook() {
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun handleForgetPassword(fragment: LoginV2FeilianPwdFragment) {
            val loginSettingBean = fragment.viewModel.mLoginSettingData.value
            loginSettingBean?.let {
                // 忘记密码后要走的逻辑
                val forgetPassword = it.forgetPassword ?: return
                val resetPopupType = forgetPassword.type ?: return
                when (resetPopupType) {
                    "tips" -> {
                        // Uses a dialog only for a non-empty hint, otherwise the tap has no
                        // effect.
                        val hint = forgetPassword.hint
                        if (!TextUtils.isEmpty(hint)) {
                            Logger2.showCommonDialog(fragment.activity, hint, null, null)
                        }
                    }
                    "link" -> {
                        val link = forgetPassword.link
                        if (!TextUtils.isEmpty(link)) {
                            // Requires both a non-empty link and an attached activity.
                            val activity = fragment.activity ?: return
                            RouterManager.open(activity, link)
                        }
                    }
                    "reset" -> {
                        val multiFactorAuthenticationBeans = it.forgetPassword?.mfaTypes
                        val activity = fragment.activity ?: return
                        // Reset needs at least one MFA type. The whole settings bean goes in as
                        // "login_setting", so it must be a type putExtra accepts.
                        if (multiFactorAuthenticationBeans.isNullOrEmpty()) return

                        val intent = Intent(activity, LoginV2ForgetPwdMfaActivity::class.java).apply {
                            putExtra("login_setting", it)
                        }
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }
}
