/*
 * On each login result, stops the next button's loading state, logs the result with the last
 * account, and passes both to the fragment's verification handler.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2RadiusFragment

class RadiusLoginResultObserver(private val fragment: LoginV2RadiusFragment) : Observer<LoginV2Result> {

    override fun onChanged(t: LoginV2Result?) {
        fragment.mBinding.loginBtnNext.stopLoading()
        Logger2.logInfo(fragment.logTag, "performLoginResult loginResult=" + t + " mAccount=" + fragment.lastAccount)
        fragment.handleVerifyResult(fragment.lastAccount, t)
    }
}
