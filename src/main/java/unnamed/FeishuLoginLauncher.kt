/*
 * Opens an external login page when invoked. It first pushes the given auth list to the activity.
 * It then looks up the entry that matches the view model's current login platform alias and starts
 * an ACTION_VIEW intent for that entry's login URL. If the alias, the matching entry or its URL is
 * null, nothing is opened.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity

class FeishuLoginLauncher(activity: LoginV2Activity, authInfo: List<ThirdPartyLoginInfoBean?>?) :
    Function0<Unit> {
    private val activity: LoginV2Activity
    private val authInfo: List<ThirdPartyLoginInfoBean?>?

    init {
        this.activity = activity
        this.authInfo = authInfo
    }

    override fun invoke() {
        launchFeishuLogin()
    }

    private fun launchFeishuLogin() {
        activity.updateLoginAuthList(authInfo)
        var loginPlatform: ThirdPartyLoginInfoBean? = null
        val loginPlatformAlias = activity.loginV2ViewModel.mLoginPlatform
        if (loginPlatformAlias != null) {
            loginPlatform =
                activity.findLoginInfoByAlias(loginPlatformAlias, authInfo)
        }
        if (loginPlatform != null) {
            val url = loginPlatform.loginUrl
            if (url != null) {
                Logger2.logInfo(activity.tag, "feishuLogin url = $url")
                // Opens the login page with whatever app handles the URL
                val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                try {
                    // When resolveActivity returns null, no installed app can handle the URL, so
                    // startActivity is skipped and nothing is thrown.
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                    }
                } catch (e: Exception) {
                    Logger2.logError("RouterManager", "openByActionView failed to start any Activity", e)
                }
            }
        }
    }
}
