/*
 * When the observed user info arrives, closes the progress dialog and starts agreement signing,
 * handing the user info, which may be null, to a LoginResultCallback for the outcome.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginAccountFragment

class LoginAccountSignObserver(
    private val fragment: LoginAccountFragment,
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val userInfo = t as UserInfo?
        fragment.dismissProgressDialog()
        fragment.agreementViewModel.signWithCallback(
            LoginResultCallback(fragment, userInfo))
    }
}
