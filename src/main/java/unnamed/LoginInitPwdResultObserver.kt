/*
 * Reacts to the initial-password login result. On success it caches any returned url under "otp"
 * and fetches user info. When auth methods are listed instead, it navigates to the MFA screen with
 * them.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LoginResult
import com.bytedance.topgo.fragment.LoginInitPwdFragment
import com.mi.oa.R
import java.util.ArrayList

class LoginInitPwdResultObserver<T>(val fragment: LoginInitPwdFragment) : Observer<T> {
    override fun onChanged(t: T?) {
        val data = t as LoginResult?
        val binding = fragment.binding
        // The spinner stops first, so it also clears for null or unsuccessful results.
        binding.loginBtnNext.stopLoading()
        try {
            if (data != null) {
                if ("success" == data.loginResult) {
                    data.url.let {
                        if (!TextUtils.isEmpty(it)) {
                            CacheManager.getInstance().saveLoginString("otp", it)
                        }
                    }
                    fragment.viewModel.getUserInfo()
                } else if (!CollectionUtils.isEmpty(data.auth)) {
                    val bundle = Bundle()
                    bundle.putStringArrayList("auth", ArrayList(data.auth))
                    // The first listed auth method is preselected as the MFA type.
                    bundle.putString("mfa", data.auth[0])
                    bundle.putBoolean("login_by_pwd", true)
                    fragment.findNavController().navigate(R.id.action_loginInitPwdFragment_to_mfaFragment, bundle)
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, leaving the screen as it is.
            e.printStackTrace()
        }
    }
}
