/*
 * Submits the LDAP login on click, gated by the privacy agreement. If the host activity is not
 * LoginV2Activity, the click does nothing.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.loginv2.fragment.LoginV2LdapFragment

class LdapLoginClickListener(
        private val fragment: LoginV2LdapFragment
) : View.OnClickListener{
    override fun onClick(view: View) {
        val context = fragment.activity
        if (context is LoginV2Activity) {
            // When ensurePrivacyAgreed returns false, the click stops here and submission is left
            // to the callback. When it returns true, the login is submitted directly below.
            if (!context.ensurePrivacyAgreed(object: Callback<Boolean>{
                        override fun onCallback(t: Boolean) {
                            LoginV2LdapFragment.submitLdapLogin(fragment)
                        }
                    })){
                return
            }
            LoginV2LdapFragment.submitLdapLogin(fragment)
        }
    }

}
