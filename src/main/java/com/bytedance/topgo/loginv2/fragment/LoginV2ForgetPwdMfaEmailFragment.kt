/*
 * Runs the forgot-password multi-factor step for email, where the user types an address, asks for
 * a code and submits it. onCreateView inflates the layout and wraps its five required views in
 * mBinding, which every later method reads. onViewCreated then fills in text, starts the code
 * countdown, attaches listeners built around this fragment, and observes the send and verify
 * results of the view model shared with the activity.
 */
package com.bytedance.topgo.loginv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import unnamed.ForgetPwdEmailCallback
import unnamed.ForgetPwdEmailObserver
import unnamed.ForgetPwdEmailWatcher
import unnamed.ForgetPwdMfaEmailObserver
import unnamed.ForgetPwdVerifyClickListener
import unnamed.LoginBinding
import unnamed.Logger2

class LoginV2ForgetPwdMfaEmailFragment : LoginV2BaseFragment() {
    /**
     * Assigned only in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var mBinding: LoginBinding

    /**
     * Scoped to the activity, so other fragments of the same activity that request
     * LoginV2ViewModel share this instance and its results.
     */
    val viewModel by activityViewModels<LoginV2ViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }
    /**
     * Built once, when the fragment is constructed, by inserting the email label into the generic
     * account-input hint. It serves both as the field hint and as the toast text for an empty
     * address.
     */
    val emailHint: String = TopGoApplication.getInstance().getString(
        R.string.login_account_input_hint,
        TopGoApplication.getInstance().getString(R.string.login_account_email)
    )

    /**
     * Sends a code only when the field is non-empty. Whitespace-only text counts as non-empty and
     * is sent as typed. The outcome comes back through sendEmailCodeResult, which onViewCreated
     * observes.
     */
    fun sendCode() {
        val email = mBinding.etEmailLoginAccount.text.toString()
        if (email.isEmpty()) {
            Logger2.showToast(emailHint, 0)
        } else {
            viewModel.sendCode("forget_password", "email", "email", email)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's XML layout parameters are not applied here.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_forget_pwd_mfa_email, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.et_email_login_account
        // Each lookup is preceded by setting missingId to that view's id. If, say, login_btn_next
        // is absent, missingId still holds its id and the thrown message names it. All five views
        // must exist before the binding is built.
        val inputField = view.findViewById<ClearIconEditText>(R.id.et_email_login_account)
        if (inputField != null) {
            missingId = R.id.layout_code_input
            val codeInput = view.findViewById<CodeInputLayout>(R.id.layout_code_input)
            if (codeInput != null) {
                missingId = R.id.login_btn_next
                val submitButton = view.findViewById<LoadingButton>(R.id.login_btn_next)
                if (submitButton != null) {
                    missingId = R.id.tv_mfa_desc
                    val descText = view.findViewById<TextView>(R.id.tv_mfa_desc)
                    if (descText != null) {
                        missingId = R.id.tv_mfa_label
                        val labelText = view.findViewById<TextView>(R.id.tv_mfa_label)
                        if (labelText != null) {
                            // The cast throws ClassCastException if the layout's root is not a
                            // ConstraintLayout.
                            mBinding = LoginBinding(
                                view as ConstraintLayout,
                                inputField,
                                codeInput,
                                submitButton,
                                descText,
                                labelText
                            )
                            return mBinding.root
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.etEmailLoginAccount.hint = emailHint
        mBinding.tvMfaLabel.text = getString(R.string.otp_mfa_title_email)
        // The resend countdown starts as soon as this screen opens, keyed by the channel name.
        mBinding.codeInput.startCountdown("email")

        // Each listener and observer below is given this fragment as its argument.
        mBinding.codeInput.setOnCodeClickListener(ForgetPwdEmailCallback(this))
        mBinding.etEmailLoginAccount.addTextChangedListener(ForgetPwdEmailWatcher(this))
        mBinding.submitButton.setOnButtonClicked(ForgetPwdVerifyClickListener(this))

        // Bound to viewLifecycleOwner, so observation ends when the view is destroyed and begins
        // anew with each recreated view, without stacking observers.
        viewModel.sendEmailCodeResult.observe(
            viewLifecycleOwner,
            ForgetPwdMfaEmailObserver(this)
        )
        viewModel.verifyEmailCodeResult.observe(
            viewLifecycleOwner,
            ForgetPwdEmailObserver(this)
        )
    }

    override fun onDestroyHook() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
