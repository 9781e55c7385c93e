/*
 * Submits the typed OTP for MFA verification on click. An empty field shows a hint toast, and a
 * missing current account returns silently. Otherwise the next button starts loading, and the
 * lambda passed to verifyMfaCode stops it.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaOTPFragment
import com.mi.oa.R

class OtpSubmitClickListener(val fragment: LoginV2MfaOTPFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.run {
            val code = mBinding.etOtpInput.text.toString()
            if (code.isNotEmpty()) {
                val account = fragment.viewModel.mCurrentAccount ?: return
                mBinding.loginBtnNext.startLoading()
                fragment.viewModel.verifyMfaCode("feilian", "otp", account, code) {
                    mBinding.loginBtnNext.stopLoading()
                }
            } else {
                Logger2.showToast(R.string.login_type_otp_hint)
            }
        }
    }
}
