/*
 * Action run as a no-argument function that opens the login web page for the third-party platform
 * selected in the activity's view model. It scans authInfo for the first bean whose alias equals
 * mLoginPlatform, then opens that bean's loginUrl with fullTitle as the page title.
 */
package unnamed

import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class ThirdPartyLoginAction(private val activity: LoginV2Activity,private val authInfo: MutableList<ThirdPartyLoginInfoBean>?) : Function0<Unit> {

    override fun invoke() {
        openLoginPage()
    }

    private fun openLoginPage() {
        Logger2.logInfo(
            activity.tag,
            "mViewModel.mLoginPlatform = " + activity.loginV2ViewModel.mLoginPlatform
        )
        var loginUrl: String? = null
        var title: String? = null
        var thirdPartyLoginInfoBean: ThirdPartyLoginInfoBean? = null
        // Nothing is opened when the list is null, no alias matches, or the match has a null
        // loginUrl; a null title becomes an empty string.
        if (authInfo != null) {
            for (bean in authInfo) {
                if (bean.alias == activity.loginV2ViewModel.mLoginPlatform) {
                    thirdPartyLoginInfoBean = bean
                    break
                }
            }
        }
        if (thirdPartyLoginInfoBean != null) {
            loginUrl = thirdPartyLoginInfoBean.loginUrl
            title = thirdPartyLoginInfoBean.fullTitle
        }
        if (loginUrl != null) {
            activity.openCommonWebview(loginUrl, title ?: ""
            )
        }
    }
}
