package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.LoginAdminOtpFragment

/** An administrator-OTP check that failed: the button stops loading and the error is handled as a network error. */
class VerifyErrorObserver(private val fragment: LoginAdminOtpFragment) : Observer<Throwable?> {
    override fun onChanged(value: Throwable?) {
        fragment.binding.submitButton.stopLoading()
        fragment.viewModel.handleNetworkError(value)
    }
}
