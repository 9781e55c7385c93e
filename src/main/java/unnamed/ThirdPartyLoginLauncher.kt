/*
 * Opens the third-party login page for the current login platform: it finds the matching login
 * info and opens its URL with RouterManager.
 */
package unnamed

import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class ThirdPartyLoginLauncher(val activity: LoginV2Activity) : () -> Unit {

    override fun invoke(): Unit {
        openLoginUrl()
    }

    fun openLoginUrl() {
        // Stops quietly if the platform is null, no info matches, or the info has no loginUrl.
        val loginInfo = activity.loginV2ViewModel.mLoginPlatform?.let { platform ->
            activity.findLoginInfoByAlias(platform,
                activity.thirdPartyViewModel.thirdLoginInfo.value
            )
        }
        loginInfo?.let { info ->
            info.loginUrl?.let { url ->
                RouterManager.instance.open(activity, url)
            }
        }
    }
}
