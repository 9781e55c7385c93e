package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment

/** The forgot-password OTP check: the button stops loading and the result goes on for the submitted account. */
class VerifyOtpResultObserver(private val fragment: LoginV2ForgetPwdMfaOTPFragment) : Observer<LoginV2Result?> {
    override fun onChanged(value: LoginV2Result?) {
        fragment.binding.loginBtnNext.stopLoading()
        fragment.handleVerifyResult(fragment.phoneNumber, value)
    }
}
