/*
 * Routes a chosen login method to the matching login flow on the first account screen. It first
 * stores the order's auth value as the view model's login platform. A custom auth info with a
 * non-empty login URL takes priority and skips the alias switch. Otherwise the alias picks either
 * a fragment action or a navigation to a form screen.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.fragment.LoginAccountFirstFragment
import com.mi.oa.R

class AuthOrderHandler(
    private val fragment: LoginAccountFirstFragment
): (LoginAuthOrder) -> Unit {
    override fun invoke(authOrder: LoginAuthOrder) {
        fragment.loginViewModelLazy.value.mLoginPlatform = authOrder.auth
        val authInfo = authOrder.authInfo
        if (authInfo != null && authInfo.isCustom) {
            val url = authOrder.authInfo?.loginUrl
            if (!url.isNullOrEmpty()) {
                fragment.loginWithCustomInfo(authOrder.authInfo)
                return
            }
        }
        // An alias not listed here does nothing beyond the platform already stored above.
        when (authOrder.alias) {
            "weixin" -> fragment.openWeixinLogin()
            "lark" -> fragment.refreshLoginInfo()
            "feilian" -> {
                // This replaces the platform stored at the top with the fixed alias before
                // navigating to the form.
                fragment.loginViewModelLazy.value.mLoginPlatform = "feilian"
                fragment.findNavController().navigate(R.id.action_firstAccountFragment_to_accountFragment)
            }
            "ldap" -> {
                fragment.loginViewModelLazy.value.mLoginPlatform = "ldap"
                fragment.findNavController().navigate(R.id.action_firstAccountFragment_to_ldapFragment)
            }
            "authing" -> fragment.openAuthingLogin()
            "dingtalk" -> fragment.loginWithDingTalk()
            "okta" -> fragment.openPlatformUrl()
            "radius" -> {
                fragment.loginViewModelLazy.value.mLoginPlatform = "radius"
                fragment.findNavController().navigate(R.id.action_firstAccountFragment_to_radiusFragment)
            }
            "larksuite" -> fragment.refreshLoginInfo()
            "aad" -> fragment.openPlatformPage()
        }
    }
}
