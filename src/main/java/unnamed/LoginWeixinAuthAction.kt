/*
 * A no-argument action that finds the third-party login info matching the view model's login
 * platform and, when that info has a loginUrl, opens it in the common web view under the
 * login_auth_weixin title.
 */
package unnamed

import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.mi.oa.R
import kotlin.jvm.internal.Lambda

class LoginWeixinAuthAction(
    private val activity: LoginV2Activity
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        loginWeixin()
        return Unit
    }

    private fun loginWeixin() {
        val loginPlatform = activity.loginV2ViewModel.mLoginPlatform
        val loginInfo: ThirdPartyLoginInfoBean? = loginPlatform?.let {
            activity.findLoginInfoByAlias(it,
                activity.thirdPartyViewModel.thirdLoginInfo.value
            )
        }
        val url = loginInfo?.loginUrl
        // Nothing opens when the platform, the matching info or its URL is null.
        if (url != null) {
            activity.openCommonWebview(url, activity.getString(R.string.login_auth_weixin))
        }
    }
}
