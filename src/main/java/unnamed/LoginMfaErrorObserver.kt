/*
 * Handles a login MFA error by stopping the next button's loading state. It then either shows an
 * OTP error dialog or passes the error to the view model.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.LoginMfaFragment
import com.bytedance.topgo.network.error.ActionError
import com.mi.oa.R

class LoginMfaErrorObserver(private val fragment: LoginMfaFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val throwable = value as Throwable
        fragment.binding.loginBtnNext.stopLoading()
        // retryCount only grows when the first three checks pass. Starting from 0, the first OTP
        // error with code 1005 makes it 1 and goes to handleNetworkError, and the second makes it
        // 2 and shows the dialog.
        if (throwable is ActionError && 1005 == throwable.errorCode && "otp" == fragment.mfaType && ++fragment.retryCount >= 2) {
            Logger2.showCommonDialog(fragment.activity, fragment.getString(R.string.login_otp_error_tips), 2, null,
                fragment.getString(R.string.alert_btn), null, true,
                false, CancelDialogClickListener, null)
        } else {
            fragment.viewModel.handleNetworkError(throwable)
        }
    }
}
