/*
 * Turns any error into a logout of the web view activity.
 */
package unnamed

import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.network.error.ActionError
import com.bytedance.topgo.xiaomi.MiWebViewActivity

class MiWebViewLogoutHandler(private val activity: MiWebViewActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Only an ActionError carries a logout reason; any other throwable logs out with a null
        // reason.
        val pair = if (it is ActionError) it.logoutReason else null
        BaseActivity.logout(activity, null, pair)
    }
}
