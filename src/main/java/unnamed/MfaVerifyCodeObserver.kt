package unnamed

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.MfaFragment
import com.mi.oa.R

/**
 * The account-security MFA check: the button stops loading, and on "success" a mobile change goes
 * on to the new-number page; otherwise the password rule is requested (MfaTenantConfigObserver then
 * opens the password page).
 */
class MfaVerifyCodeObserver(private val fragment: MfaFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        if (!fragment.codeChecked) return
        fragment.mfaBinding.mfaBtnNext.stopLoading()
        if ("success" == value) {
            if ("change_mobile" == fragment.issue) {
                fragment.findNavController().navigate(R.id.action_mfaFragment_to_mobileChangeFragment)
            } else {
                fragment.accountViewModel.getTenantConfig()
            }
        }
    }
}
