package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to the fragment's verifyOTP, taking one View; arity 1 matches that single
 * argument.
 */
class VerifyOtpFunction(fragment: LoginV2ForgetPwdMfaOTPFragment) :
    FunctionReferenceImpl(
        1,
        fragment,
        LoginV2ForgetPwdMfaOTPFragment::class.java,
        "verifyOTP",
        "verifyOTP(Landroid/view/View;)V",
        0
    ),
    Transform<View, Unit> {
    override fun invoke(v: View) {
        (receiver as LoginV2ForgetPwdMfaOTPFragment).verifyOTP(v)
    }
}
