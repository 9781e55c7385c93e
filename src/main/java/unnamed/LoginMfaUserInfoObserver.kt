/*
 * Acts on the user info returned for MFA login. One case fetches tenant configuration; every other
 * case signs the agreement and continues with the login callback.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginMfaFragment

class LoginMfaUserInfoObserver(val fragment: LoginMfaFragment) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        val userInfo = data as UserInfo?
        Logger2.logInfo(
            "LoginMFA",
            "mLoginPlatform=" + fragment.viewModel.mLoginPlatform +
                ", loginByPassword = " + fragment.loginByPassword +
                ", useStartPassword=" + userInfo?.useStartPassword
        )

        if (userInfo != null) {
            // The tenant-config path is taken only when the platform string matches, the user
            // logged in by password, and the account uses a start password.
            if ("feilian" == fragment.viewModel.mLoginPlatform &&
                fragment.loginByPassword &&
                userInfo.useStartPassword) {
                fragment.viewModel.getTenantConfig()

            } else {
                // The progress dialog is shown before the signing call starts.
                fragment.showProgressDialog()
                fragment.agreementViewModel.signWithCallback(LoginResultCallback(fragment, userInfo))
            }
        }
    }
}
