/*
 * Runs the forgot-password multi-factor step for SMS: the user picks a country, enters a phone
 * number, requests a code and submits it. onCreateView inflates the layout and wraps its five
 * required views in mBinding. onViewCreated sets the title, starts the countdown, wires listeners
 * around this fragment and observes the mobile send and verify results of the activity-scoped view
 * model. onActivityResult writes a returned country code back into the phone input, which sendCode
 * then reads through allPhone.
 */
package com.bytedance.topgo.loginv2.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.bytedance.topgo.view.CodeInputLayout
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.view.PhoneInputLayout
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.ForgetPwdBinding
import unnamed.ForgetPwdMfaSendClickListener
import unnamed.ForgetPwdMobileListener
import unnamed.ForgetPwdResultObserver
import unnamed.SmsSentObserver
import unnamed.Logger2

class LoginV2ForgetPwdMfaMobileFragment : LoginV2BaseFragment() {
    /**
     * Set only in onCreateView; because it is lateinit, any earlier access throws.
     */
    lateinit var mBinding: ForgetPwdBinding

    /**
     * Activity-scoped, so this fragment and its sibling fragments observe the same result streams.
     */
    val viewModel by activityViewModels<LoginV2ViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    /**
     * allPhone may be null or empty. In either case a hint toast is shown and no request is made.
     * Otherwise the whole value is sent, and the reply arrives on sendMobileCodeResult.
     */
    fun sendCode() {
        val allPhone = mBinding.phoneInput.allPhone
        if (allPhone.isNullOrEmpty()) {
            Logger2.showToast(R.string.login_v2_phone_input_hint)
        } else {
            viewModel.sendCode("forget_password", "mobile", "mobile", allPhone)
        }
    }

    /**
     * Only an OK result with request code 1002 that carries a non-null country_code extra changes
     * the phone input. Any other result keeps the current country code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            val countryCode = data?.getStringExtra("country_code")
            if (countryCode != null) {
                mBinding.phoneInput.countryCode = countryCode
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's XML layout parameters are not applied at this
        // point.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_forget_pwd_mfa_mobile, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.layout_code_input
        val codeInput = view.findViewById<CodeInputLayout>(R.id.layout_code_input)
        if (codeInput != null) {
            missingId = R.id.layout_phone
            val phoneInput = view.findViewById<PhoneInputLayout>(R.id.layout_phone)
            if (phoneInput != null) {
                missingId = R.id.login_btn_next
                val submitButton = view.findViewById<LoadingButton>(R.id.login_btn_next)
                if (submitButton != null) {
                    missingId = R.id.tv_mfa_desc
                    val descText = view.findViewById<TextView>(R.id.tv_mfa_desc)
                    if (descText != null) {
                        missingId = R.id.tv_mfa_label
                        val labelText = view.findViewById<TextView>(R.id.tv_mfa_label)
                        if (labelText != null) {
                            // The cast throws ClassCastException if the inflated root is not a
                            // ConstraintLayout.
                            mBinding = ForgetPwdBinding(
                                view as ConstraintLayout,
                                codeInput,
                                phoneInput,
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
        // Reached only when one of the five lookups failed.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvMfaLabel.text = getString(R.string.otp_mfa_title_sms)
        // The countdown starts on entry, keyed by the channel name.
        mBinding.codeInput.startCountdown("mobile")

        // The same listener class is used for both the code-click hook and the country-chooser
        // hook, distinguished by its first argument: 0 here, 1 below.
        mBinding.codeInput.setOnCodeClickListener(
            ForgetPwdMobileListener(
                0,
                this
            )
        )
        mBinding.submitButton.setOnButtonClicked(ForgetPwdMfaSendClickListener(this))
        mBinding.phoneInput.setOnChooseCountryListener(
            ForgetPwdMobileListener(
                1,
                this
            )
        )

        // Observed with viewLifecycleOwner, so each recreated view gets a single fresh observer
        // and none outlive the view.
        viewModel.sendMobileCodeResult.observe(
            viewLifecycleOwner,
            SmsSentObserver(this)
        )
        viewModel.verifyMobileCodeResult.observe(
            viewLifecycleOwner,
            ForgetPwdResultObserver(this)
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
