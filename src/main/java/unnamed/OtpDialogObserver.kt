/*
 * On each observed MFA type, resets the home fragment's OTP state. For a non-null value it then
 * shows an OTP verify dialog wired to the home result and dismiss callbacks.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.MfaTypeBean
import com.bytedance.topgo.fragment.HomeFragment
import com.bytedance.topgo.fragment.OTPVerifyDialogFragment

class OtpDialogObserver<T>(private val fragment: HomeFragment) : Observer<T> {
    override fun onChanged(value: T) {
        val mfaTypeBean = value as MfaTypeBean?
        fragment.resetOtpState()
        if (mfaTypeBean != null) {
            val otpVerifyDialogFragment = OTPVerifyDialogFragment(mfaTypeBean).apply {
                resultCallback = HomeOtpCallback(fragment)
                dismissCallback = HomeFragmentCallback(fragment)
            }
            // Without an attached activity the dialog is built but never shown.
            fragment.activity?.let { activity ->
                otpVerifyDialogFragment.show(
                    activity.supportFragmentManager,
                    "OTPVerifyDialogFragment"
                )
            }
        }
    }
}
