/*
 * Forwards each observed value, cast to LoginV2Result, to the fragment's static onVerifyResult
 * together with the fragment itself.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaPasswordFragment

class MfaPasswordResultObserver<T>(
    private val fragment: LoginV2MfaPasswordFragment
) : Observer<Any> {
    override fun onChanged(t: Any?) {
        LoginV2MfaPasswordFragment.onVerifyResult(fragment,t as LoginV2Result)
    }
}
