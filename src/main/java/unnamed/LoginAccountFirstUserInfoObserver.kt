/*
 * Reacts to user info on the first account login page. It logs the login platform and the
 * start-password flag, then dismisses the progress dialog. It then asks the agreement view model
 * to sign, handing a result callback that carries the fragment and the user info.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

class LoginAccountFirstUserInfoObserver constructor(private val fragment: LoginAccountFirstFragment) : Observer<UserInfo?> {
    override fun onChanged(userInfo: UserInfo?) {
        // The safe call logs null when no user info arrives, and the flow still goes on to
        // signing.
        Logger2.logInfo(
            fragment.mLogTag, "mLoginPlatform=" + fragment
                .loginViewModelLazy.value.mLoginPlatform + ", useStartPassword=" + userInfo?.useStartPassword
        )
        fragment.dismissProgressDialog()
        // The user info is passed on as received, so LoginResultCallback may get null.
        fragment.agreementViewModel
            .signWithCallback(LoginResultCallback(fragment, userInfo))
    }

}
