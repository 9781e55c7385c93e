/*
 * Handles the forgot-password tap by branching on the configured type. A link is opened through
 * the router, a hint is shown in a common dialog, and a reset starts a lookup of the view model's
 * current account.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.fragment.LoginPasswordFragment

class ForgetPasswordClickListener(
    private val fragment: LoginPasswordFragment,
    private val forgetPassword: LoginSettingBean.ForgetPassword,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A type other than these three makes the tap do nothing.
        when (forgetPassword.type) {
            "link" -> {
                if (!TextUtils.isEmpty(forgetPassword.link)) {
                    // When the fragment has no activity, the link is not opened.
                    fragment.activity?.let {
                        RouterManager.instance.open(it, forgetPassword.link)
                    }
                }
            }
            "tips" -> {
                if (!TextUtils.isEmpty(forgetPassword.hint)) {
                    Logger2.showCommonDialog(fragment.activity, forgetPassword.hint, null, null)
                }
            }
            "reset" -> {
                // 重置密码
                fragment.viewModel.lookup(fragment.viewModel.account, true)
            }
        }
    }

}
