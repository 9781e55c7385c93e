package unnamed

import android.view.View
import com.bytedance.topgo.fragment.AccountMobileChangeFragment

/** Checks the SMS code sent to the new mobile number (VerifyMobileChangeObserver gets the result). */
class MobileNextClickListener(private val fragment: AccountMobileChangeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.binding.nextButton.startLoading()
        fragment.codeChecked = true
        fragment.viewModel.checkCode(fragment.binding.mfaCodeEdit.text.toString().trim())
    }
}
