/*
 * Shows the password step of multi-factor verification and sends the typed password to the
 * activity-scoped view model for checking. onCreateView inflates the layout and wraps four
 * required child views in mBinding, so it must run before onViewCreated reads them. onViewCreated
 * fills the label, puts the current secondary account into the description, and makes the button
 * call verifyMfaCode. Results come back through verifyMfaCodeResult, which stops the button's
 * loading state and passes the result, with the current account, to handleVerifyResult.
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

import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PasswordEditText
import com.mi.oa.R

import unnamed.ActivityViewModelFactory
import unnamed.MfaPasswordBinding

class LoginV2MfaPasswordFragment : LoginV2BaseFragment() {
    /**
     * Scoped to the activity, so the current account is shared
     * with the other login fragments of that activity.
     */
    private val viewModel: LoginV2ViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    /**
     * Assigned only when all four views are found in onCreateView; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: MfaPasswordBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null parent the view is not attached here; the fragment manager attaches the
        // returned root.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_login_v2_mfa_password, null, false)
        // Bind every required child view; the first missing one is reported by its resource name
        var missingId = R.id.login_btn_next
        val loginBtnNext = view.findViewById<LoadingButton>(R.id.login_btn_next)
        if (loginBtnNext != null) {
            missingId = R.id.password_input
            val passwordInput = view.findViewById<PasswordEditText>(R.id.password_input)
            if (passwordInput != null) {
                missingId = R.id.tv_mfa_desc
                val tvMfaDesc = view.findViewById<TextView>(R.id.tv_mfa_desc)
                if (tvMfaDesc != null) {
                    missingId = R.id.tv_mfa_label
                    val tvMfaLabel = view.findViewById<TextView>(R.id.tv_mfa_label)
                    if (tvMfaLabel != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // ConstraintLayout.
                        mBinding = MfaPasswordBinding(
                            view as ConstraintLayout, loginBtnNext, passwordInput, tvMfaDesc, tvMfaLabel
                        )
                        return mBinding.root
                    }
                }
            }
        }
        // missingId is set just before each lookup. If password_input is absent, the button lookup
        // has already passed, so the message names password_input.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvMfaLabel.text = getString(R.string.login_v2_mfa_title_password)
        // A null account is passed as an empty string, so the text never shows "null".
        mBinding.tvMfaDesc.text = getString(R.string.login_v2_mfa_password_desc,
            viewModel.getCurrentSecAccount() ?: "")

        mBinding.loginBtnNext.setOnButtonClicked {
            val password = mBinding.passwordInput.text.toString()
            // An empty password does nothing: no toast, no loading state, no request.
            if (password.isNotEmpty()) {
                mBinding.loginBtnNext.startLoading()
                val account = viewModel.mCurrentAccount
                // Without an account no request is sent, and the loading state started above
                // stays until a verify result arrives. The password is checked as an MFA step.
                if (account != null) {
                    viewModel.verifyMfaCode("feilian", "password", account, null, password)
                }
            }
        }
        // Tied to the view lifecycle, so the observer is removed with the view and never touches a
        // destroyed mBinding.
        viewModel.verifyMfaCodeResult.observe(viewLifecycleOwner) {
            mBinding.loginBtnNext.stopLoading()
            // The account is read when the result arrives, not when the button was clicked.
            handleVerifyResult(viewModel.mCurrentAccount, it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroyHook() {
    }
}
