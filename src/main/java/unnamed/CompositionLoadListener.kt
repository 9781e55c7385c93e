package unnamed

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.bytedance.topgo.fragment.EmployeeWifiCertFragment

/** Keeps the loaded certificate-configuration animation for the employee Wi-Fi page. */
class CompositionLoadListener(private val fragment: EmployeeWifiCertFragment) : LottieListener<LottieComposition> {
    override fun onResult(result: LottieComposition?) {
        fragment.lottieComposition = result
    }
}
