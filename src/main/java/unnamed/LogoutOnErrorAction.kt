/*
 * An error callback for the settings fragment that ignores the throwable, closes the progress
 * dialog and logs out through the activity with the reason "logout".
 */
package unnamed

import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.LogoutReason
import com.bytedance.topgo.fragment.SettingFragment

class LogoutOnErrorAction(
        private val fragment: SettingFragment
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        fragment.dismissProgressDialog()
        BaseActivity.logout(fragment.activity, null, LogoutReason("logout"))
    }

}
