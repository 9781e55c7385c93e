/*
 * Shows the one-time-password step of the forgotten-password flow. The user enters a phone number
 * or account name plus an OTP code, and the button sends them for checking through the
 * LoginV2ViewModel that is scoped to the activity. onCreateView builds the binding by hand.
 * onViewCreated must run after it; it reads the login settings to choose the starting account
 * type, fill the type spinner and wire the listeners. currentAccountType decides which input is
 * shown and which value is sent. Verification results come back through verifyOTPCodeResult,
 * observed for the lifetime of the view.
 */
package com.bytedance.topgo.loginv2.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.ClearIconEditText
import com.bytedance.topgo.view.CustomSpinner
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PasswordEditText
import com.bytedance.topgo.view.PhoneInputLayout
import com.mi.oa.R
import unnamed.AccountTypeSelectListener
import unnamed.LoginV2AccountSpinnerAdapter
import unnamed.SpinnerFocusListener
import unnamed.DisplayUtils
import unnamed.ActivityViewModelFactory
import unnamed.ForgetPwdErrorHandler
import unnamed.ForgetPwdOtpHelpClickListener
import unnamed.FragmentLoginV2ForgetPwdMfaOtpBinding
import unnamed.LoginV2CountryCodeCallback
import unnamed.Logger2
import unnamed.VerifyOtpResultObserver

class LoginV2ForgetPwdMfaOTPFragment : LoginV2BaseFragment() {

    val TAG = "LoginV2ForgetPwdMfaOTPFragment"
    /**
     * The store and factory come from the activity, so this fragment gets the same
     * LoginV2ViewModel instance as anything else in that activity that requests it this way.
     */
    private val mViewModel: LoginV2ViewModel by createViewModelLazy(
        LoginV2ViewModel::class,
        { requireActivity().viewModelStore },
        { ActivityViewModelFactory(activity as AppCompatActivity) }
    )
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentLoginV2ForgetPwdMfaOtpBinding

    /**
     * "mobile" selects the phone layout, and any other value selects the plain account field.
     * While this is null, updateAccountFields does nothing and the submit button sends nothing.
     */
    var currentAccountType:String? = null

    /**
     * Set to the account of the last submission that passed the empty checks, whether it was a
     * phone number or an account name.
     */
    var phoneNumber:String? = null

    fun getViewModel() = mViewModel
    /**
     * Swaps the two account inputs and, for non-mobile types, sets the hint. For example, "email"
     * puts the login_account_email string into login_account_input_hint; any other type uses the
     * configured loginUserIdName.
     */
    fun updateAccountFields() {
        currentAccountType?.let {
            Logger2.logInfo(TAG, "mCurrentAccountType = $currentAccountType")
            when (it) {
                "mobile" -> {
                    binding.apply {
                        layoutPhone.visibility = View.VISIBLE
                        etOtpAccount.visibility = View.GONE
                    }
                }

                else -> {
                    binding.apply {
                        layoutPhone.visibility = View.GONE
                        etOtpAccount.visibility = View.VISIBLE
                    }
                    // TextUtils.isEmpty counts null as empty, so missing settings or a blank name
                    // fall back to the login_auth_userid string.
                    val loginUserIdName = if (TextUtils.isEmpty(getViewModel().mLoginSettingData.value?.loginUserIdName)) {
                        getString(R.string.login_auth_userid)
                    } else {
                        getViewModel().mLoginSettingData.value?.loginUserIdName
                    }
                    val email = TopGoApplication.getInstance().getString(R.string.login_account_email)
                    binding.etOtpAccount.hint = TopGoApplication.getInstance().getString(
                        R.string.login_account_input_hint,
                        if (it == "email") {
                            email
                        } else {
                            loginUserIdName
                        }
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 1002 is handled. A missing "country_code"
        // extra leaves the current country code unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            data?.let {
                val countryCode = it.getStringExtra("country_code")
                countryCode?.let { code ->
                    binding.layoutPhone.countryCode = code
                }
            }
        }
    }

    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         // The layout is inflated with no parent and attachToRoot false, so it gets no container
         // layout params. Its root must be a ConstraintLayout for the cast at 114.
         var rootView = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_forget_pwd_mfa_otp, null, false)
        // 布局中缺少必需的控件时抛出异常
        fun <T : View> findRequiredView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        // Arguments are passed by position, so their order must match the binding constructor. Any
        // missing ID throws NullPointerException naming the resource.
        binding = FragmentLoginV2ForgetPwdMfaOtpBinding(
            rootView as ConstraintLayout,
            findRequiredView<ClearIconEditText>(R.id.et_otp_account),
            findRequiredView<PhoneInputLayout>(R.id.layout_phone),
            findRequiredView<LoadingButton>(R.id.login_btn_next),
            findRequiredView<PasswordEditText>(R.id.otp_input),
            findRequiredView<View>(R.id.space_account),
            findRequiredView<CustomSpinner>(R.id.spinner_account),
            findRequiredView<TextView>(R.id.tv_mfa_desc),
            findRequiredView<TextView>(R.id.tv_mfa_label),
            findRequiredView<TextView>(R.id.tv_otp_help),
        )

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvMfaLabel.text = getString(R.string.login_v2_mfa_title_otp)
        // The first configured account type becomes the default. A null settings value or list
        // leaves the type null.
        currentAccountType = getViewModel().mLoginSettingData.value?.loginAccount?.get(0)
        updateAccountFields()


        // The spinner gets an adapter and listeners only when loginAccount is present; otherwise
        // it stays empty.
        getViewModel().mLoginSettingData.value?.loginAccount?.let{
            val loginUserIdName =
                if (TextUtils.isEmpty(getViewModel().mLoginSettingData.value?.loginUserIdName)) {
                    getString(R.string.login_auth_userid)
                } else {
                    getViewModel().mLoginSettingData.value?.loginUserIdName!!
                }
            val accountTypeAdapter = LoginV2AccountSpinnerAdapter(
                it, loginUserIdName
            )
            binding.spinnerAccount.let { spinner ->
                spinner.setPopupBackgroundResource(R.drawable.bg_white_radius8)
                spinner.adapter = accountTypeAdapter
                //设置popwindow的偏移量
                spinner.dropDownVerticalOffset = DisplayUtils.dp2px(TopGoApplication.getInstance(), 44f)
                //设置点击监听事件
                spinner.setSpinnerEventsListener(SpinnerFocusListener(accountTypeAdapter))
                // The selection listener receives the same list the adapter shows, plus this
                // fragment.
                spinner.onItemSelectedListener = AccountTypeSelectListener(it,this)
            }
        }

        // 提交OTP验证码校验
        binding.loginBtnNext.setOnButtonClicked(
            {
                val code = binding.otpInput.text.toString()
                // For "mobile" the full number comes from the phone layout; every other type reads
                // the text field.
                val account = if (currentAccountType == "mobile") {
                    binding.layoutPhone.allPhone
                } else {
                    binding.etOtpAccount.text.toString()
                }
                // The code is checked before the account, so an empty code shows its toast even
                // when the account is also empty. Neither check trims whitespace.
                if (code.isEmpty()) {
                    Logger2.showToast(R.string.login_type_otp_hint)
                } else if (!TextUtils.isEmpty(account)) {
                    phoneNumber = account
                    // Loading starts only just before the request, so a null type sends nothing,
                    // shows no toast and leaves the button idle.
                    currentAccountType?.let { type ->
                        account?.let{
                            binding.loginBtnNext.startLoading()
                            // Failures go to ForgetPwdErrorHandler, which gets the account type,
                            // this fragment and the entered code.
                            getViewModel().verifyCode("forget_password",type, "otp", it, code,
                                ForgetPwdErrorHandler(type,this@LoginV2ForgetPwdMfaOTPFragment,code))
                        }
                    }
                } else {
                    Logger2.showToast(R.string.login_account_input_empty)
                }
            })

        binding.layoutPhone.setOnChooseCountryListener(LoginV2CountryCodeCallback(this))

        binding.tvOtpHelp.setOnClickListener(
            ForgetPwdOtpHelpClickListener(this)
        )
        //校验OTP
        getViewModel().verifyOTPCodeResult.observe(viewLifecycleOwner, VerifyOtpResultObserver(this))

    }
}
