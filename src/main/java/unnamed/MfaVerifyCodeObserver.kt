package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.MfaFragment

/**
 * The account-security MFA check: the button stops loading, and on "success" the password rule is
 * requested (MfaTenantConfigObserver then opens the password page).
 */
class MfaVerifyCodeObserver(private val fragment: MfaFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.mfaBinding.mfaBtnNext.stopLoading()
        if ("success" == value) {
            fragment.accountViewModel.getTenantConfig()
        }
    }
}
