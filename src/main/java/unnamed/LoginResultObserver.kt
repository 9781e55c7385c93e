/*
 * Handles a password-login result in three steps: it stops the login button's loading, then on
 * success stores any OTP URL and requests user info, and otherwise sends the offered MFA methods
 * to the MFA screen.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.fragment.LoginPasswordFragment
import com.mi.oa.R

class LoginResultObserver<T>(@JvmField val fragment: LoginPasswordFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val result = o as LoginResult?
        fragment.binding.btnLogin.stopLoading()
        try {
            if (null != result) {
                if ("success" == result.loginResult) {
                    if (!TextUtils.isEmpty(result.url)) {
                        CacheManager.getInstance().saveLoginString("otp", result.url)
                    }
                    fragment.viewModel.getUserInfo()
                } else {
                    // A failed login with no auth methods leaves the screen as it is, apart from
                    // the stopped loading.
                    if (!CollectionUtils.isEmpty(result.auth)) {
                        val bundle = Bundle()
                        bundle.putStringArrayList("auth", ArrayList(result.auth))
                        // The first auth entry becomes the default MFA method, and the whole list
                        // is passed as auth, so a list of sms then otp makes sms the default.
                        bundle.putString("mfa", result.auth[0])
                        bundle.putBoolean("login_by_pwd", true)
                        fragment.findNavController().navigate(R.id.action_passwordFragment_to_mfaFragment, bundle)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
