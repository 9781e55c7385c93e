package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.AccountMobileChangeFragment

/** "success": the new number is bound, back to the account page; otherwise the button is free again. */
class VerifyMobileChangeObserver(private val fragment: AccountMobileChangeFragment) : Observer<String> {
    override fun onChanged(result: String?) {
        fragment.binding.nextButton.stopLoading()
        if (result == "success") {
            fragment.navController.popBackStack()
        }
    }
}
