package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2RadiusFragment

class RadiusLoginResultObserver<T>(private val fragment: LoginV2RadiusFragment) : Observer<LoginV2Result> {

    override fun onChanged(t: LoginV2Result?) {
        fragment.binding.loadingButton.stopLoading()
        // Logs the result together with lastAccount.
        LogHelper.appendAndLog(
            StringBuilder().append("performLoginResult loginResult=").append(t).append(" mAccount="),
            fragment.lastAccount,
            fragment.logTag
        )
        // The result is handled against lastAccount, the same account that was just logged.
        fragment.handleVerifyResult(fragment.lastAccount, t)
    }
}
