/*
 * Submits the typed email MFA code for verification, keeping the login button loading until the
 * view model's completion callback stops it; an empty code shows a hint toast instead.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaEmailFragment
import com.mi.oa.R

class MfaEmailVerifyClickListener(val fragment: LoginV2MfaEmailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val code = fragment.mBinding.codeInputLayout.getCode()
        if (code != null && !code.isEmpty()) {
            // Without a current account the click does nothing, and loading never starts.
            val email = fragment.viewModel.mCurrentAccount ?: return
            fragment.mBinding.loginButton.startLoading()
            fragment.viewModel.verifyMfaCode(
                "feilian",
                "email",
                email,
                code
            ) {
                fragment.mBinding.loginButton.stopLoading()
            }
        } else {
            Logger2.showToast(R.string.login_mfa_input_hint)
        }
    }
}
