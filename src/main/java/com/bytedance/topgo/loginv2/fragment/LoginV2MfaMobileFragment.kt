/*
 * Shows the SMS step of multi-factor login, mirroring the email screen but using the masked mobile
 * number and the "mobile" type. Its views, listeners and observers are set up in onViewCreated
 * against the activity-scoped view model. Code sends go through sendMfaCode, and verify results
 * return through onMfaVerifyResult, which resets the button before the base class handles the
 * result.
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
import unnamed.LoginMfaMobileBinding
import unnamed.MfaMobileCallback
import unnamed.MfaMobileClickListener
import unnamed.MfaMobileResultObserver
import unnamed.MfaMobileSendObserver

/**
 * MFA 短信验证码输入 Fragment。
 *
 * 进入时若距上次发送已超过 60 秒，自动下发一次短信验证码。
 */
class LoginV2MfaMobileFragment : LoginV2BaseFragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Set in onCreateView. Touching it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: LoginMfaMobileBinding

    /**
     * Shared with the other fragments of the host activity, which must be an AppCompatActivity for
     * the factory cast to succeed.
     */
    val viewModel: LoginV2ViewModel by activityViewModels {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    fun onMfaVerifyResult(result: LoginV2Result?) {
        mBinding.loginButton.stopLoading()
        handleVerifyResult(viewModel.mCurrentAccount, result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without a parent, using the activity's inflater rather than the supplied one.
        mBinding = LoginMfaMobileBinding.inflate(LayoutInflater.from(activity))
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.tvMfaLabel.text = getString(R.string.otp_mfa_title_sms)
        // A null masked number is formatted as an empty string.
        val secMobile = viewModel.mCurrentSecMobile ?: ""
        mBinding.tvMfaDesc.text = getString(R.string.login_v2_mfa_mobile_desc, secMobile)

        // The "mobile" value here matches the type passed in sendMfaCode.
        mBinding.codeInputLayout.mfaType = "mobile"

        mBinding.codeInputLayout.setOnCodeClickListener(MfaMobileCallback(this))

        mBinding.loginButton.setOnButtonClicked(MfaMobileClickListener(this))

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // re-entry does not stack them.
        viewModel.sendMfaCodeResult.observe(viewLifecycleOwner, MfaMobileSendObserver(this))

        viewModel.verifyMfaCodeResult.observe(viewLifecycleOwner, MfaMobileResultObserver(this))

        // With the last SMS sent 30000 ms ago, 30000 > 60000 is false, so no automatic send
        // happens and the user has to request a code.
        if (System.currentTimeMillis() - TopGoApplication.lastSmsCodeSendTime > 60000) {
            sendMfaCode()
        }
    }

    fun sendMfaCode() {
        // Skipped silently when no account is set.
        viewModel.mCurrentAccount?.let { account ->
            viewModel.sendMfaCode("feilian", "mobile", account)
        }
    }

    override fun onDestroyHook() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
