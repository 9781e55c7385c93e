package unnamed

import com.bytedance.topgo.fragment.HomeFragment

class HomeOtpCallback<T>(private val fragment: HomeFragment) : Callback2<Any?> {
    override fun onCallback(t: Any?) {
        val fragment = fragment
        // Ignores the callback value and asks the view model to fetch an OTP.
        fragment.homeViewModel.getOtp()
    }
}
