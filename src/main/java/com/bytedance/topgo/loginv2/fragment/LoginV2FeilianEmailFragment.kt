/*
 * Drives an email-code login step: the user enters an account, requests a code and submits it,
 * while the activity-scoped view model does the sending and verifying. onCreateView binds the
 * views by hand. onViewCreated then wires listener and observer objects that each receive this
 * fragment, and send and verify results return through the view model's LiveData. mBinding is set
 * only in onCreateView, so no other member may touch it before then.
 */
package com.bytedance.topgo.loginv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.ClearIconEditText
import com.bytedance.topgo.view.CodeInputLayout
import com.bytedance.topgo.view.LoadingButton
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.Logger2
import unnamed.FeilianEmailCallback
import unnamed.FeilianEmailClickListener
import unnamed.FeilianEmailErrorHandler
import unnamed.FeilianEmailTextWatcher
import unnamed.FragmentLoginV2FeilianEmailBinding
import unnamed.LoginV2FeilianEmailResultObserver
import unnamed.LoginV2SmsResultObserver

class LoginV2FeilianEmailFragment : LoginV2BaseFragment() {

    private val tag2: String = "LoginV2FeilianEmailFragment"
    lateinit var mBinding: FragmentLoginV2FeilianEmailBinding
    /**
     * Same class and same activity store as the base class's private view model, so both resolve
     * to one instance; the factory is used only if none exists yet.
     */
    private val viewModelLazy by activityViewModels<LoginV2ViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    /**
     * Built once at construction from the application instance by putting the email label into the
     * account hint format. The same text is the field's hint and the toast for an empty account.
     */
    private val inputHint: String = TopGoApplication.instance.run {
        getString(
            R.string.login_account_input_hint,
            getString(R.string.login_account_email)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, and the root is later cast to ConstraintLayout, so the
        // layout's root must be one.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_feilian_email, null, false)
        // Bind the required views; the first missing one is reported by its resource name
        var missingId = R.id.et_email_login_account
        val etEmailLoginAccount: ClearIconEditText? = view.findViewById(R.id.et_email_login_account)
        if (etEmailLoginAccount != null) {
            // missingId is advanced before each lookup, so if login_btn_next is absent it already
            // holds that id and the exception names it.
            missingId = R.id.layout_email_code_input
            val layoutEmailCodeInput: CodeInputLayout? = view.findViewById(R.id.layout_email_code_input)
            if (layoutEmailCodeInput != null) {
                missingId = R.id.login_btn_next
                val loginBtnNext: LoadingButton? = view.findViewById(R.id.login_btn_next)
                if (loginBtnNext != null) {
                    // mBinding is assigned only on this path; any missing view throws below and
                    // leaves it uninitialised.
                    mBinding = FragmentLoginV2FeilianEmailBinding(
                        view as ConstraintLayout,
                        etEmailLoginAccount,
                        layoutEmailCodeInput,
                        loginBtnNext
                    )
                    return mBinding.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // Forces a fresh layout pass each time the fragment resumes.
        mBinding.root.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.etEmailLoginAccount.hint = inputHint
        // Starts the countdown as soon as the view exists, before this fragment has requested any
        // code.
        mBinding.layoutEmailCodeInput.startCountdown("email")
        mBinding.layoutEmailCodeInput.setOnCodeClickListener(FeilianEmailCallback(this))
        mBinding.etEmailLoginAccount.addTextChangedListener(FeilianEmailTextWatcher(this))
        mBinding.loginBtnNext.setOnButtonClicked(FeilianEmailClickListener(this))
        // Observers are registered on every view creation, each bound to this fragment's view
        // lifecycle.
        viewModel.sendEmailCodeResult.observe(viewLifecycleOwner, LoginV2SmsResultObserver(this))
        viewModel.verifyEmailCodeResult.observe(viewLifecycleOwner, LoginV2FeilianEmailResultObserver(this))
    }

    /**
     * Every read goes through this fragment's activity-scoped delegate, since the base class's
     * view model is private and not visible here.
     */
    private val viewModel get() = viewModelLazy


    fun sendEmailCode() {
        val account = mBinding.etEmailLoginAccount.text.toString()
        // Only an empty string is rejected; the account is not trimmed, so whitespace-only input
        // reaches the view model.
        if (account.isEmpty()) {
            Logger2.showToast(inputHint, 0)
        } else {
            viewModel.sendCode("feilian", "email", "email", account)
        }
    }

    fun verifyEmailCode() {
        val code = mBinding.layoutEmailCodeInput.getCode()
        if (code.isNullOrEmpty() || code.isEmpty()) {
            Logger2.showToast(R.string.login_mfa_input_hint)
            return
        }
        val account = mBinding.etEmailLoginAccount.text.toString()
        if (account.isEmpty()) {
            Logger2.showToast(inputHint, 0)
            return
        }
        // Loading starts only after both the code and the account pass their checks, so a rejected
        // input never leaves the button loading; nothing in this method stops the loading again.
        mBinding.loginBtnNext.startLoading()
        viewModel.verifyCode(
            "feilian",
            "email",
            "email",
            account,
            code,
            FeilianEmailErrorHandler(this)
        )
    }

    /**
     * Empty, so the hook that the base onDestroyView calls does nothing for this fragment.
     */
    override fun onDestroyHook() {}

    /**
     * Only delegates to super, which still runs the base class's teardown hook.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
