/*
 * Once an OTP is returned, asks the MFA view model for the MFA type with "get_otp", ignoring the
 * OTP value itself.
 */
package unnamed

import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.fragment.HomeFragment

class OtpCallback(val fragment: HomeFragment) : Callback<OTPBean> {

    override fun onCallback(token: OTPBean?) {
        fragment.mfaViewModel.getMfaType("get_otp")
    }
}
