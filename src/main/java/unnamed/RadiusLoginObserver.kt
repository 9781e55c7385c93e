/*
 * Ignores null user info. For the "feilian" platform with useStartPassword set, it fetches the
 * tenant config. Otherwise it closes the progress dialog and signs the agreement with a
 * LoginResultCallback for this user.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginPassword4RadiusFragment

public final class RadiusLoginObserver<T: Any?>(public val fragment: LoginPassword4RadiusFragment) : Observer<T?> {


    public override fun onChanged(value: T?) {
        val userInfo = value as UserInfo?
        if (userInfo != null) {
            if ("feilian" == fragment.viewModel.mLoginPlatform && userInfo.useStartPassword) {
                fragment.viewModel.getTenantConfig()
            } else {
                fragment.dismissProgressDialog()
                fragment.agreementViewModel.signWithCallback(LoginResultCallback(fragment, userInfo))
            }
        }
    }
}
