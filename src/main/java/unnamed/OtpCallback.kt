package unnamed

import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.fragment.HomeFragment

class OtpCallback<T>(val fragment: HomeFragment) : Callback2<Any?> {

    /**
     * Every callback requests the MFA type for "get_otp".
     */
    override fun onCallback(token: Any?) {
        val otpBean = token as OTPBean?
        fragment.mfaViewModel.value.getMfaType("get_otp")
    }
}
