/*
 * Handles the result of a password login and picks the next step: finish login, go to a challenge,
 * or go to MFA.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LoginByRadiusResult
import com.bytedance.topgo.fragment.LoginPassword4RadiusFragment
import com.mi.oa.R

class LoginByRadiusObserver(private val fragment: LoginPassword4RadiusFragment): Observer<LoginByRadiusResult> {
    override fun onChanged(result: LoginByRadiusResult?) {
        // The loading state ends on every emission, including a null one, before any branch runs.
        fragment.binding.btnLogin.stopLoading()
        if (result != null) {
            // Both flags must be exactly false; a null flag counts as not false, so the code moves
            // on to the branches below.
            if (false == result.isChallengeNeeded && false == result.isMfaNeeded) {
                result.otpUrl?.let {
                    CacheManager.getInstance().saveLoginString("otp", it)
                }
                fragment.viewModel.getUserInfo()
            } else {
                // A challenge takes priority over MFA when both flags are true.
                if (true == result.isChallengeNeeded) {
                    fragment.findNavController().navigate(R.id.action_passwordRadiusFragment_to_challengeFragment)
                } else {
                    // When MFA is needed but the list of methods is null or empty, no navigation
                    // happens; a result with one flag null and the other false also ends without
                    // navigating.
                    if (true == result.isMfaNeeded) {
                        result.mfaMethods?.let {
                            if (it.isNotEmpty()) {
                                val bundle = Bundle()
                                // The MFA screen receives every method, and the first one is
                                // preselected: ["otp","sms"] passes both methods and "otp" as
                                // "mfa".
                                bundle.putStringArrayList("auth", ArrayList(result.mfaMethods!!))
                                bundle.putString("mfa", result.mfaMethods!![0])
                                bundle.putBoolean("login_by_pwd", true)
                                fragment.findNavController().navigate(R.id.action_passwordRadiusFragment_to_mfaFragment, bundle)
                            }
                        }
                    }
                }
            }
        }
    }
}
