/*
 * Submits the MFA password step on click. An empty field shows a hint toast, and a missing current
 * account returns silently. Otherwise the button starts loading and the password is sent for
 * verification.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaPasswordFragment
import com.mi.oa.R

class MfaPasswordClickListener(fragment: LoginV2MfaPasswordFragment) :
    View.OnClickListener {
    val fragment: LoginV2MfaPasswordFragment

    init {
        this.fragment = fragment
    }

    override fun onClick(view: View) {
        val passwordInput =
            LoginV2MfaPasswordFragment.requireBinding(fragment).passwordInput.text.toString()
        if (passwordInput.length <= 0) {
            Logger2.showToast(R.string.login_password_input_hint)
            return
        }

        val auth = LoginV2MfaPasswordFragment.viewModelOf(fragment).mCurrentAccount ?: return
        LoginV2MfaPasswordFragment.requireBinding(fragment).submitButton.startLoading()
        LoginV2MfaPasswordFragment.viewModelOf(fragment).verifyMfaCode(
            "feilian",
            "password",
            auth,
            null,
            passwordInput
        ) {
            // The trailing lambda passed to verifyMfaCode is what stops the loading state started
            // above.
            LoginV2MfaPasswordFragment.requireBinding(fragment).submitButton.stopLoading()
        }
    }
}
