/*
 * Starts a DingTalk authorization request for the login platform currently chosen in the activity.
 * It looks up that platform's login info and returns silently if the info, its scope, state or
 * appid, or the share API is missing. The created API is kept on the activity. The request is sent
 * only when the DingTalk app is installed and supports the request's version; otherwise a toast is
 * shown.
 */
package unnamed

import android.widget.Toast
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.mi.oa.R

class DingTalkAuthLambda(
    private val activity: LoginV2Activity,
): () -> Unit {
    override fun invoke() {
        val info = activity.loginV2ViewModel.mLoginPlatform?.let { platform ->
            activity.findLoginInfoByAlias(platform, activity.thirdPartyViewModel.thirdLoginInfo.value)
        }
        val scope = info?.scope ?: return
        val state = info.state ?: return
        val appid = info.appid ?: return
        DingTalkConfig.appId = appid
        val ddShareApiAuth = DDShareApiFactory.createDDShareApi(activity, appid, true)
            .also { activity.ddShareApi = it }
            ?: return
        val req = SendAuth.Req().apply {
            this.scope = scope
            this.state = state
        }

        if (!ddShareApiAuth.isDDAppInstalled) {
            showToast(R.string.login_dingtalk_not_install)
        } else if (req.supportVersion > ddShareApiAuth.ddSupportAPI) {
            showToast("\u9489\u9489\u7248\u672c\u8fc7\u4f4e\uff0c\u4e0d\u652f\u6301\u767b\u5f55\u6388\u6743", Toast.LENGTH_SHORT)
        } else {
            // The loading dialog is shown only on the send path, so the toast branches leave it
            // hidden.
            activity.showLoadingDialog()
            ddShareApiAuth.sendReq(req)
        }
    }
}
