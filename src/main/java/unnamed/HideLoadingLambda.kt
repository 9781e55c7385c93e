/*
 * Zero-argument callback that hides the login activity's loading dialog when invoked.
 */
package unnamed

import com.bytedance.topgo.loginv2.activity.LoginV2Activity

/**
 * 隐藏加载框Lambda
 */
class HideLoadingLambda(private val activity: LoginV2Activity) : Function0<Unit> {
    override fun invoke() {
        activity.hideLoadingDialog()
    }
}
