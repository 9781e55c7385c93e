/*
 * Handles the next-step click on the account login screen. Without privacy consent it only shows
 * the hint. Otherwise it records the quick-login platform if one is known, then starts a lookup
 * for the trimmed account text, or shows an empty-input toast.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.bytedance.topgo.fragment.LoginAccountFirstFragment
import com.mi.oa.R

class FeilianLoginClickHandler(private val fragment: LoginAccountFirstFragment): (View) -> Unit {
    override fun invoke(it: View) {
        if (!fragment.isPrivacyChecked()) {
            fragment.showPrivacyHint()
        } else {
            // 记录一键登录使用的平台
            fragment.loginViewModelLazy.value.mQuickLoginAuthOrder?.auth?.let {
                // The platform stays unchanged when there is no auth order or no auth value.
                fragment.loginViewModelLazy.value.mLoginPlatform = it
            }

            val account = StringUtils2.getTrimmedText(fragment.binding.etLoginAccount, "mBinding.etLoginAccount")
            if(!TextUtils.isEmpty(account)) {
                fragment.binding.loginBtnNext.startLoading()
                fragment.loginViewModelLazy.value.lookup(account, false)
                fragment.loginViewModelLazy.value.account = account
            } else {
                Logger2.showToast(R.string.login_account_input_empty)
            }
        }
    }
}
