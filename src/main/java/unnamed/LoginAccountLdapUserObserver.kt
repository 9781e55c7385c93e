/*
 * On each user info update, null included, shows a progress dialog and starts agreement signing,
 * handing the user to LoginResultCallback.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginAccountLdapFragment

class LoginAccountLdapUserObserver(private val fragment: LoginAccountLdapFragment) : Observer<UserInfo?> {
    override fun onChanged(userInfo: UserInfo?) {
        fragment.showProgressDialog()
        fragment.agreementViewModel.signWithCallback(LoginResultCallback(fragment, userInfo))
    }
}
