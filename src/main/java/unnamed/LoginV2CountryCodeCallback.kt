/*
 * Callback that ignores the string it receives and opens the country code picker for a result; the
 * result returns to the fragment tagged with request code 1002.
 */
package unnamed

import android.content.Intent
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment

class LoginV2CountryCodeCallback(private val fragment: LoginV2ForgetPwdMfaOTPFragment) :
    Callback<String> {
    override fun onCallback(t: String?) {
        val intent = Intent(fragment.activity, LoginV2CountryCodeActivity::class.java)
        fragment.startActivityForResult(intent, 1002)
    }
}
