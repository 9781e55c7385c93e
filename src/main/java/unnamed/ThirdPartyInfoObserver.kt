package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

/**
 * Third-party login info for the first login page: 0 the login list (rebuilds the auth list),
 * 1 the refreshed Lark info (opens the Lark login), 2 the refreshed custom info (opens the web
 * login of the current platform).
 */
class ThirdPartyInfoObserver(private val type: Int, private val fragment: LoginAccountFirstFragment) :
    Observer<List<ThirdPartyLoginInfoBean>?> {
    override fun onChanged(value: List<ThirdPartyLoginInfoBean>?) {
        when (type) {
            0 -> fragment.updateLoginAuthList(value)
            1 -> {
                fragment.dismissProgressDialog()
                LoginAccountFirstFragment.openFeishuLogin(fragment, value)
            }
            2 -> {
                fragment.dismissProgressDialog()
                val info = fragment.loginViewModelLazy.value.mLoginPlatform?.let {
                    fragment.findThirdPartyLoginInfo(it, value)
                }
                info?.loginUrl?.let { fragment.openWebviewPage(it, info.fullTitle ?: "") }
            }
        }
    }
}
