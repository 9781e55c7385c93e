/*
 * Passes each OTP verification result, null included, on to the fragment.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaOTPFragment

class MfaOtpResultObserver(private val fragment: LoginV2MfaOTPFragment): Observer<LoginV2Result?> {

    override fun onChanged(result: LoginV2Result?) {
        fragment.onMfaVerifyResult(result)
    }
}
