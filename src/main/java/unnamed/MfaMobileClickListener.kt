/*
 * Submit handler for the mobile MFA page. It reads the entered code and, when there is one, sends
 * it with the current account for verification while the login button shows loading.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaMobileFragment
import com.mi.oa.R

@Suppress("UNCHECKED_CAST")
class MfaMobileClickListener(private val fragment: LoginV2MfaMobileFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val apiCode = fragment.mBinding.codeInputLayout.getCode()
        if (apiCode != null && apiCode.isNotEmpty()) {
            val account = fragment.viewModel.mCurrentAccount
            // With no current account, nothing happens, not even a toast.
            if (account != null) {
                fragment.mBinding.loginButton.startLoading()
                // The trailing lambda is what stops the button's loading, so the button stays
                // loading unless verifyMfaCode invokes it.
                fragment.viewModel.verifyMfaCode("feilian",
                    "mobile",
                    account, apiCode) {

                    fragment.mBinding.loginButton.stopLoading()
                }
            }
        } else {
            // Reached for both a null and an empty code.
            Logger2.showToast(R.string.login_mfa_input_hint)
        }
    }
}
