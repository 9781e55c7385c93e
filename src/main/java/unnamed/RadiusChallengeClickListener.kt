/*
 * Submits the RADIUS challenge code typed on the challenge screen, together with the MFA account,
 * after checking that both are non-empty.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2RadiusChallengeActivity
import com.mi.oa.R

class RadiusChallengeClickListener(
    private val owner: LoginV2RadiusChallengeActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger2.logTrace("LoginV2RadiusChallengeActivity")
        val challengeCode = owner.binding.etChallengeCode.text.toString()
        if (TextUtils.isEmpty(owner.mfaAccount) || TextUtils.isEmpty(challengeCode)) {
            // When both are empty, only the missing-code toast is shown.
            if (TextUtils.isEmpty(challengeCode)) {
                Logger2.showToast(R.string.login_error_challenge_empty)
            } else {
                Logger2.showToast(R.string.login_error_account_empty)
            }
            return
        }

        owner.binding.loginBtnNext.startLoading()
        // Loading starts just before this call. The lambda receives a Throwable and is the only
        // place here that stops the loading again.
        owner.viewModel.challengeByRadius(
            owner.mfaAccount,
            challengeCode,
            "feilian"
        ) { _: Throwable -> owner.binding.loginBtnNext.stopLoading() }
    }
}
