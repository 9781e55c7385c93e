/*
 * Forwards each email MFA login result unchanged to the fragment's onMfaVerifyResult and does no
 * handling of its own.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaEmailFragment

class MfaEmailResultObserver(private val fragment: LoginV2MfaEmailFragment) : Observer<LoginV2Result> {
    override fun onChanged(loginResult: LoginV2Result) = fragment.onMfaVerifyResult(loginResult)
}
