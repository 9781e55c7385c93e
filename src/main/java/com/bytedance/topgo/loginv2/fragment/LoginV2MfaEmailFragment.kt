/*
 * Shows the email step of multi-factor login. It fills the label and description from string
 * resources and the view model's masked email, then wires the code input and the login button to
 * listener objects built around this fragment. It also observes the view model's send and verify
 * results for as long as the view exists. The view model is scoped to the activity, so the current
 * account and both LiveData streams are shared with the other login fragments. When a verify
 * result arrives, onMfaVerifyResult stops the button's loading state and passes the account and
 * result to the base class handler.
 */
package com.bytedance.topgo.loginv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.EmailCodeClickListener
import unnamed.LoginMfaMobileBinding
import unnamed.MfaEmailVerifyClickListener
import unnamed.MfaEmailResultObserver
import unnamed.SmsCodeSentObserver

/**
 * MFA 邮件验证码输入 Fragment。
 *
 * 与短信验证码页共用同一 layout，`codeInputLayout` 通过 type 切换为邮件验证码；
 * 进入时若距上次发送已超过 60 秒，自动下发一次邮件验证码。
 */
class LoginV2MfaEmailFragment : LoginV2BaseFragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException, so
     * every use must come after the view is created.
     */
    lateinit var mBinding: LoginMfaMobileBinding

    /**
     * activityViewModels returns the activity's instance, not a per-fragment one. The factory
     * casts the host to AppCompatActivity, so another kind of host fails here.
     */
    val viewModel: LoginV2ViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    fun onMfaVerifyResult(result: LoginV2Result?) {
        // Loading is stopped before the result is handled, so the button is reset whatever the
        // handler then does.
        mBinding.loginButton.stopLoading()
        handleVerifyResult(viewModel.mCurrentAccount, result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = LoginMfaMobileBinding.inflate(LayoutInflater.from(activity))
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.tvMfaLabel.text = getString(R.string.otp_mfa_title_email)
        // A missing masked email becomes an empty string, so the formatted text never shows
        // "null".
        val secEmail = viewModel.mCurrentSecEmail ?: ""
        mBinding.tvMfaDesc.text = getString(R.string.login_v2_mfa_email_desc, secEmail)
        mBinding.codeInputLayout.mfaType = "email"

        mBinding.codeInputLayout.setOnCodeClickListener(EmailCodeClickListener(this))

        mBinding.loginButton.setOnButtonClicked(MfaEmailVerifyClickListener(this))

        // Both observers are tied to viewLifecycleOwner, so they detach in onDestroyView. A
        // recreated view registers fresh observers without duplicating the old ones.
        viewModel.sendMfaCodeResult.observe(viewLifecycleOwner, SmsCodeSentObserver(this))

        viewModel.verifyMfaCodeResult.observe(viewLifecycleOwner, MfaEmailResultObserver(this))

        // For example, if the last send was 45000 ms ago nothing is sent, and if it was 61000 ms
        // ago a new code is requested.
        if (System.currentTimeMillis() - TopGoApplication.lastEmailCodeSendTime > 60000) {
            sendMfaCode()
        }
    }

    fun sendMfaCode() {
        // With no current account, nothing is sent and no error is raised.
        viewModel.mCurrentAccount?.let { account ->
            viewModel.sendMfaCode("feilian", "email", account)
        }
    }

    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
