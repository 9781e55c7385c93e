/*
 * On each emitted UserInfo, hides the fragment's progress dialog and starts agreement signing with
 * a LoginMfaSignCallback that carries that user.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginBaseAccountFragment

class UserInfoObserver(private val fragment: LoginBaseAccountFragment) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        val userInfo = o as UserInfo
        fragment.dismissProgressDialog()
        fragment.agreementViewModel.signWithCallback(LoginMfaSignCallback(fragment, userInfo))
    }
}
