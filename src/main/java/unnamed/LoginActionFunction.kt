package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment

/**
 * The password login button: the login runs once the required agreements are accepted (right away,
 * or from the privacy dialog's callback).
 */
class LoginActionFunction(private val fragment: LoginV2FeilianPwdFragment) : (View?) -> Any? {
    override fun invoke(v: View?): Any? {
        val activity = fragment.activity
        if (activity is LoginV2Activity && !activity.ensurePrivacyAgreed(object : Callback<Boolean> {
                override fun onCallback(t: Boolean?) {
                    fragment.submitLogin()
                }
            })) {
            return null
        }
        fragment.submitLogin()
        return null
    }
}
