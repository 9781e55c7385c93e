/*
 * Handles an email code verification result: it stops the login button's loading state and logs
 * the typed account with the result. It then passes both to handleVerifyResult, forwarding a null
 * result unchanged.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment

class LoginV2FeilianEmailResultObserver(private val fragment: LoginV2FeilianEmailFragment) : Observer<LoginV2Result?> {
    override fun onChanged(result: LoginV2Result?) {
        fragment.mBinding.btnLogin.stopLoading()
        val account = fragment.mBinding.etEmailLoginAccount.text.toString()
        Logger2.logInfo(fragment.logTag, "performCodeVerifyResult account=$account, codeResult=$result")
        fragment.handleVerifyResult(account, result)
    }
}
