/*
 * Handles a login result on the initial-password page and ignores null results.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginInitPwdFragment

/**
 * 初始密码页面的登录结果观察者
 * 处理初始密码登录成功后的逻辑
 */
class LoginInitPwdObserver<T: Any?>(
    private val fragment: LoginInitPwdFragment
) : Observer<T> {
    override fun onChanged(it: T) {
        val result = it as UserInfo?
        if (result != null) {
            // 检查是否需要修改初始密码
            if ("feilian" == fragment.viewModel.mLoginPlatform && result.useStartPassword) {
                // A feilian login still on its start password fetches tenant configuration instead
                // of finishing sign-in.
                fragment.viewModel.getTenantConfig()
            } else {
                // 正常登录成功
                fragment.showProgressDialog()
                // Any other success shows progress and signs the agreement, with
                // LoginMfaSignCallback carrying the fragment and user info.
                fragment.agreementViewModel.signWithCallback(LoginMfaSignCallback(fragment, result))
            }
        }
    }
}
