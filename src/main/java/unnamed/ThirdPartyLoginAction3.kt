/*
 * Opens the selected third-party platform's login URL in a web view titled with the authing
 * string. Nothing happens if no platform is set, no login info matches, or the URL is null.
 */
package unnamed

import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.mi.oa.R

class ThirdPartyLoginAction3(
        private val activity: LoginV2Activity
) : Function0<Unit>{

    override fun invoke() {
        val result = activity.loginV2ViewModel.mLoginPlatform?.let {
            activity.findLoginInfoByAlias(it, activity.thirdPartyViewModel.thirdLoginInfo.value)
        }
        result?.loginUrl?.let {
            activity.openCommonWebview(it, activity.getString(R.string.login_auth_authing))
        }
    }

}
