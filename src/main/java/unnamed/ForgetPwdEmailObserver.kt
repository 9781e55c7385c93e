/*
 * Handles each emitted value as a LoginV2Result: it stops the submit button's loading state, then
 * passes the typed account text and the result to the fragment.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment

class ForgetPwdEmailObserver<T: Any?>(val fragment: LoginV2ForgetPwdMfaEmailFragment) :
    Observer<T?> {

    override fun onChanged(value: T?) {
        val result = value as LoginV2Result?
        fragment.mBinding.submitButton.stopLoading()
        fragment.handleVerifyResult(fragment.mBinding.etEmailLoginAccount.text.toString(),
            result)
    }
}
