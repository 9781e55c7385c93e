package unnamed

import com.bytedance.topgo.xiaomi.MiLoginActivity

/**
 * After the user info is saved at login, fetches the OTP seed (the activity's otpInfo observer
 * saves it and opens the main screen). If that request fails the login still goes on to the main
 * screen, without an OTP.
 */
class OtpRequestCallback<T>(val activity: MiLoginActivity) : Callback<T> {
    override fun onCallback(any: T) {
        activity.viewModel.getOtp { error ->
            Logger2.logError("MiLoginActivity", "get otp failed", error)
            RouterManager.startMainActivity(activity, true)
        }
    }
}
