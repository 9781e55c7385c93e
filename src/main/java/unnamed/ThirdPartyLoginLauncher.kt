package unnamed

import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class ThirdPartyLoginLauncher(val activity: LoginV2Activity) : () -> Unit {

    override fun invoke(): Unit {
        openLoginUrl()
    }

    /**
     * Nothing opens if the platform is unset, no login info matches the alias, or that info has no
     * login URL.
     */
    fun openLoginUrl() {
        val loginInfo = activity.getLoginV2ViewModel().mLoginPlatform?.let { platform ->
            LoginV2Activity.findLoginInfoByAlias(
                activity,
                platform,
                activity.getThirdPartyViewModel().thirdLoginInfo.value
            )
        }
        loginInfo?.let { info ->
            info.loginUrl?.let { url ->
                RouterManager.instance.open(activity, url)
            }
        }
    }
}
