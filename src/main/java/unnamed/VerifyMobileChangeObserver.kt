package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.AccountMobileChangeFragment
import com.mi.oa.R

/**
 * "success": the new number is bound, back to the account page; otherwise the button is free again
 * and the wrong code gets the same message as the MFA check's.
 */
class VerifyMobileChangeObserver(private val fragment: AccountMobileChangeFragment) : Observer<String> {
    override fun onChanged(result: String?) {
        if (!fragment.codeChecked) return
        fragment.binding.nextButton.stopLoading()
        if (result == "success") {
            fragment.navController.popBackStack()
        } else {
            Logger2.showToast(R.string.mfa_code_verify_fail)
        }
    }
}
