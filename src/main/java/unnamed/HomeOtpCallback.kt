/*
 * Callback that ignores its Boolean argument and asks the home view model to fetch the OTP.
 */
package unnamed

import com.bytedance.topgo.fragment.HomeFragment

class HomeOtpCallback(private val fragment: HomeFragment) : Callback<Boolean> {
    override fun onCallback(t: Boolean?) {
        fragment.homeViewModel.getOtp()
    }
}
