/*
 * Handles MFA errors by stopping the next button's loading state. It then routes the error either
 * to a verify-failed dialog or to the view model's network error handler.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.MfaFragment
import com.bytedance.topgo.network.error.ActionError
import com.mi.oa.R

class MfaErrorObserver<T>(
        private val fragment: MfaFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        val error = t as Throwable
        fragment.mfaBinding.mfaBtnNext.stopLoading()
        // Only an ActionError with code 1005 while the auth type is "otp" counts toward the
        // failure index. Every other error goes straight to the handler.
        if(error is ActionError && 1005 == error.errorCode && "otp" == fragment.authType){
            fragment.mfaTypeIndex++
            if(fragment.mfaTypeIndex >= 2){
                Logger2.showCommonDialog(
                        fragment.activity,
                        fragment.getString(R.string.account_otp_verify_err),
                        2,
                        null,
                        fragment.getString(R.string.alert_btn),
                        null,
                        true,
                        false,
                        CancelDialogClickListener,
                        null)
            } else {
                fragment.accountViewModel.handleNetworkError(error)
            }
        } else {
            fragment.accountViewModel.handleNetworkError(error)
        }
    }

}
