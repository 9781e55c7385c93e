/*
 * Shows the one-time-password step of multi-factor login. onCreateView inflates the layout and
 * binds its five required views by hand, throwing an exception that names the first view it cannot
 * find. onViewCreated then sets the title and the masked-account description, wires the submit and
 * help listeners, and observes only verifyMfaCodeResult. Unlike the email and SMS screens, it has
 * no send call and no resend timer. Verify results come back through onMfaVerifyResult, which
 * stops the submit button's loading state before the base class handles the result.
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
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.ClearIconEditText
import com.bytedance.topgo.view.LoadingButton
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.LoginV2MfaOtpBinding
import unnamed.LoginOtpHelpClickListener
import unnamed.MfaOtpResultObserver
import unnamed.OtpSubmitClickListener

/**
 * MFA OTP 输入 Fragment。
 *
 * 使用 `fragment_login_v2_mfa_otp.xml` 的 layout：`et_otp_input` 输入，
 * `login_btn_next` 提交，`tv_help` 帮助入口。
 */
class LoginV2MfaOTPFragment : LoginV2BaseFragment() {

    /**
     * Assigned only when all five views are found. If any is absent, onCreateView throws and this
     * field is never set.
     */
    lateinit var mBinding: LoginV2MfaOtpBinding

    /**
     * Shared with the other fragments of the activity, and the host has to be an
     * AppCompatActivity.
     */
    val viewModel: LoginV2ViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    fun onMfaVerifyResult(result: LoginV2Result?) {
        mBinding.loginBtnNext.stopLoading()
        handleVerifyResult(viewModel.mCurrentAccount, result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_mfa_otp, null, false)
        // 记录当前查找的 id，缺失时用于异常信息
        var missingId = R.id.et_otp_input
        // Each lookup runs only if the previous view was found, and missingId is advanced just
        // before each one, so it always names the first absent view. For example, if et_otp_input
        // exists but login_btn_next does not, the chain stops with missingId equal to
        // login_btn_next.
        val etOtpInput = view.findViewById<ClearIconEditText>(R.id.et_otp_input)
        if (etOtpInput != null) {
            missingId = R.id.login_btn_next
            val loginBtnNext = view.findViewById<LoadingButton>(R.id.login_btn_next)
            if (loginBtnNext != null) {
                missingId = R.id.tv_help
                val tvHelp = view.findViewById<TextView>(R.id.tv_help)
                if (tvHelp != null) {
                    missingId = R.id.tv_mfa_desc
                    val tvMfaDesc = view.findViewById<TextView>(R.id.tv_mfa_desc)
                    if (tvMfaDesc != null) {
                        missingId = R.id.tv_mfa_label
                        val tvMfaLabel = view.findViewById<TextView>(R.id.tv_mfa_label)
                        if (tvMfaLabel != null) {
                            // The root is cast to ConstraintLayout, so the layout's root element
                            // must be one, or this line throws ClassCastException.
                            mBinding = LoginV2MfaOtpBinding(
                                view as ConstraintLayout,
                                etOtpInput,
                                loginBtnNext,
                                tvHelp,
                                tvMfaDesc,
                                tvMfaLabel
                            )
                            return mBinding.root
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/name form of the id, which makes the
        // exception message easier to trace.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.tvMfaLabel.text = getString(R.string.login_v2_mfa_title_otp)
        // A null account hint is formatted as an empty string.
        val accountHint = viewModel.getCurrentSecAccount() ?: ""
        mBinding.tvMfaDesc.text = getString(R.string.login_v2_mfa_otp_desc, accountHint)

        mBinding.loginBtnNext.setOnButtonClicked(OtpSubmitClickListener(this))

        mBinding.tvHelp.setOnClickListener(LoginOtpHelpClickListener(this))

        // Only the verify stream is observed, and it is bound to the view lifecycle so re-created
        // views do not add duplicate observers.
        viewModel.verifyMfaCodeResult.observe(viewLifecycleOwner, MfaOtpResultObserver(this))
    }

    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
