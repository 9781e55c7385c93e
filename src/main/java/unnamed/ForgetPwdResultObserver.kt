/*
 * Ends the submit button's loading state when a verification result arrives, then passes the full
 * phone number and the possibly null result to the fragment.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaMobileFragment

class ForgetPwdResultObserver(private val fragment: LoginV2ForgetPwdMfaMobileFragment) : Observer<LoginV2Result> {

    override fun onChanged(t: LoginV2Result?) {
        fragment.mBinding.submitButton.stopLoading()
        fragment.handleVerifyResult(fragment.mBinding.phoneInput.allPhone, t)
    }
}
