/*
 * For a non-null user on the specific login platform who still has a start password, fetches the
 * tenant configuration first. Otherwise it shows a progress dialog and continues through agreement
 * signing via LoginMfaSignCallback.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginPasswordFragment

class PasswordUserInfoObserver(private val fragment: LoginPasswordFragment) : Observer<UserInfo> {

    override fun onChanged(t: UserInfo?) {
        t ?: return
        if ("feilian" == fragment.viewModel.mLoginPlatform && t.useStartPassword) {
            //使用初始密码时，先获取租户配置
            fragment.viewModel.getTenantConfig()
        } else {
            //走登录的逻辑
            fragment.showProgressDialog()
            fragment.agreementViewModel.signWithCallback(LoginMfaSignCallback(fragment, t))
        }
    }
}
