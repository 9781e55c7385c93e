/*
 * Handles a mobile login verify result. It first stops the login button's loading state, then
 * passes the full phone number and the possibly null result to the fragment.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianMobileFragment

class LoginV2FeilianMobileResultObserver<T>(
        private val fragment: LoginV2FeilianMobileFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        val result = t as LoginV2Result?
        fragment.binding.btnLogin.stopLoading()
        fragment.handleVerifyResult(fragment.binding.layoutPhone.allPhone, result)
    }
}
