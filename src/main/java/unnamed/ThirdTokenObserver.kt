/*
 * Takes a third-party token, shows progress, and has the view model check the token, with
 * LoginAccountFirstLambda handling the result.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

class ThirdTokenObserver(val fragment: LoginAccountFirstFragment) : Observer<Any?> {

    override fun onChanged(token: Any?) {
        // The value must be a non-null String, or the cast throws.
        val thirdToken = token as String
        Logger2.logTrace(fragment.mLogTag)
        fragment.showProgressDialog()
        fragment.thirdPartyViewModelLazy.value.checkThirdToken(thirdToken, LoginAccountFirstLambda(fragment))
    }
}
