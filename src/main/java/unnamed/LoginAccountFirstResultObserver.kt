/*
 * Reacts to the first-step account login response. Code 0 caches any returned URL under "otp" and
 * asks the login view model for user info. Any other code closes the progress dialog and navigates
 * to the error tips screen, passing the message and code in a bundle.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.fragment.LoginAccountFirstFragment
import com.bytedance.topgo.network.BaseResponse
import com.mi.oa.R

class LoginAccountFirstResultObserver(
        private val fragment: LoginAccountFirstFragment
) : Observer<BaseResponse<LoginResult>?> {
    override fun onChanged(response: BaseResponse<LoginResult>?) {
        // A null response is ignored entirely, so the progress dialog stays up.
        response?.let {
            if (it.code == 0) {
                if (!TextUtils.isEmpty(it.data.url)) {
                    CacheManager.getInstance().saveLoginString("otp", it.data.url)
                }
                // On success the progress dialog is not dismissed here.
                fragment.loginViewModelLazy.value.getUserInfo()
            } else {
                fragment.dismissProgressDialog()
                val bundle = Bundle().apply {
                    putString("message", it.message)
                    putInt("code", it.code)
                }
                fragment.findNavController().navigate(R.id.action_firstAccountFragment_to_loginErrorTipsFragment, bundle)
            }
        }
    }
}
