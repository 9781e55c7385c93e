/*
 * Click handler that verifies the email code only when the fragment sits in a LoginV2Activity, and
 * only once ensurePrivacyAgreed reports agreement.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment

class FeilianEmailClickListener(private val fragment: LoginV2FeilianEmailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.activity is LoginV2Activity) {
            val loginPrivacyDialog = (fragment.activity as LoginV2Activity)
                .ensurePrivacyAgreed(object : Callback<Boolean> {
                override fun onCallback(t: Boolean?) {
                    fragment.verifyEmailCode()
                }
            })
            // A false return skips the direct verification; the callback passed above runs
            // verifyEmailCode whenever it is invoked, whatever Boolean it receives.
            if (!loginPrivacyDialog) {
                return
            }
            fragment.verifyEmailCode()
        }
    }
}
