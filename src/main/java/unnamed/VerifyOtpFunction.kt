package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment

/** The fragment's verifyOTP as a (View) -> Unit (the compiler's bound reference, written out). */
class VerifyOtpFunction(private val fragment: LoginV2ForgetPwdMfaOTPFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.verifyOTP(v)
    }
}
