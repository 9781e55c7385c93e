/*
 * Click handler that submits the radius login behind the activity's privacy-agreement check.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.loginv2.fragment.LoginV2RadiusFragment

class RadiusClickListener(@JvmField val fragment: LoginV2RadiusFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.activity is LoginV2Activity) {
            // The login is submitted at once when this returns true, the callback passed in also
            // calls submitLogin, and clicks from other activities do nothing.
            if ((fragment.activity as LoginV2Activity).ensurePrivacyAgreed(
                    Callback<Boolean> {
                        fragment.submitLogin()
                    })) {
                fragment.submitLogin()
            }
        }
    }
}
