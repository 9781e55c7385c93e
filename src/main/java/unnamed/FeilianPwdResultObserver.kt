/*
 * Handles a password-login result: it stops the next button's loading state, logs the account and
 * result, then passes both to the fragment's handleVerifyResult.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment

class FeilianPwdResultObserver(private val fragment: LoginV2FeilianPwdFragment) : Observer<LoginV2Result> {
    override fun onChanged(loginResult: LoginV2Result) = with(fragment) {
        binding.loginBtnNext.stopLoading()
        logInfo(logTag, "performLoginResult account=$currentAccount, loginResult=$loginResult")
        handleVerifyResult(currentAccount, loginResult)
    }
}
