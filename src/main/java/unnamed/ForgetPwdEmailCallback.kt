/*
 * Calls the fragment's sendCode when the callback fires, ignoring the delivered string.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment

class ForgetPwdEmailCallback(val fragment: LoginV2ForgetPwdMfaEmailFragment) : Callback<String> {
    override fun onCallback(value: String?) {
        fragment.sendCode()
    }
}
