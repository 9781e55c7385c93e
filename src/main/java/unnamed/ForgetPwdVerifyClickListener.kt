/*
 * Submit handler for the forgot-password email verification screen. It shows a toast if no code
 * was entered or the email field is empty. Otherwise it puts the submit button into its loading
 * state and asks the fragment's view model to verify the code against the entered email. The error
 * callback takes the button out of its loading state.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment
import com.mi.oa.R

class ForgetPwdVerifyClickListener(private val fragment: LoginV2ForgetPwdMfaEmailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val mfaCode = fragment.mBinding.codeInput.getCode()
        if (mfaCode == null || mfaCode.length <= 0) {
            Logger2.showToast(R.string.login_mfa_input_hint)
        } else {
            val mfaChallengeType = fragment.mBinding.etEmailLoginAccount.text.toString()
            if (mfaChallengeType.isEmpty()) {
                Logger2.showToast(fragment.emailHint, Toast.LENGTH_SHORT)
            } else {
                fragment.mBinding.submitButton.startLoading()
                fragment.viewModel.verifyCode(
                    "forget_password",
                    "email",
                    "email",
                    mfaChallengeType,
                    mfaCode
                ) { _: Throwable ->
                    fragment.mBinding.submitButton.stopLoading()
                }
            }
        }
    }
}
