package unnamed

import android.content.Intent
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaMobileFragment

/**
 * The forgot-password SMS page: 0 "get code" sends the code to the typed number, 1 opens the
 * country-code chooser (request 1002, read back in onActivityResult).
 */
class ForgetPwdMobileListener(private val type: Int, private val fragment: LoginV2ForgetPwdMfaMobileFragment) :
    Callback<String> {
    override fun onCallback(t: String?) {
        if (type == 0) {
            fragment.sendCode()
        } else {
            fragment.startActivityForResult(Intent(fragment.activity, LoginV2CountryCodeActivity::class.java), 1002)
        }
    }
}
