package unnamed

import android.view.View
import android.widget.Toast
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment
import com.mi.oa.R

class ForgetPwdVerifyClickListener(private val fragment: LoginV2ForgetPwdMfaEmailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val mfaCode = LoginV2ForgetPwdMfaEmailFragment.getBinding(fragment).inputCode.getCode()
        // An empty or missing code shows the hint and stops before the email is checked.
        if (mfaCode == null || mfaCode.length <= 0) {
            Logger2.showToast(R.string.login_mfa_input_hint)
        } else {
            // Despite its name, this holds the email field's text and is passed as the challenge
            // value.
            val mfaChallengeType = LoginV2ForgetPwdMfaEmailFragment.getBinding(fragment).etEmailLoginAccount.text.toString()
            if (mfaChallengeType.isEmpty()) {
                Logger2.showToast(fragment.inputEmailHint, Toast.LENGTH_SHORT)
            } else {
                // Loading shows before the request, and the trailing lambda, given a Throwable,
                // hides it again.
                LoginV2ForgetPwdMfaEmailFragment.getBinding(fragment).verifyButton.showLoading()
                LoginV2ForgetPwdMfaEmailFragment.viewModelOf(fragment).verifyCode(
                    "forget_password",
                    "email",
                    "email",
                    mfaChallengeType,
                    mfaCode
                ) { _: Throwable ->
                    LoginV2ForgetPwdMfaEmailFragment.getBinding(fragment).verifyButton.hideLoading()
                }
            }
        }
    }
}
