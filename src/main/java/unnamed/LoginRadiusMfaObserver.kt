package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LoginByRadiusResult
import com.bytedance.topgo.fragment.LoginRadiusChallengeFragment
import com.mi.oa.R

/**
 * The RADIUS challenge answer: with neither a further challenge nor MFA the OTP link is kept and
 * the user is loaded; with MFA the MFA page opens on its first method.
 */
class LoginRadiusMfaObserver(private val fragment: LoginRadiusChallengeFragment) : Observer<LoginByRadiusResult?> {
    override fun onChanged(result: LoginByRadiusResult?) {
        fragment.binding.loginBtnNext.stopLoading()
        if (result == null) return
        if (false == result.isChallengeNeeded && false == result.isMfaNeeded) {
            result.otpUrl?.let { CacheManager.getInstance().saveLoginString("otp", it) }
            fragment.loginViewModel.getUserInfo()
        } else if (true == result.isMfaNeeded) {
            val methods = result.mfaMethods
            if (!methods.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putStringArrayList("auth", ArrayList(methods))
                bundle.putString("mfa", methods[0])
                bundle.putBoolean("login_by_pwd", true)
                fragment.findNavController().navigate(R.id.mfaFragment, bundle)
            }
        }
    }
}
