package unnamed

import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.VpnSettingFragment

class VpnSettingPopBackCallback<T>(private val fragment: VpnSettingFragment) : Callback2<Any?> {
    override fun onCallback(t: Any?) {
        val fragment = fragment
        // Acts only while the activity is alive. Errors from hiding loading or popping the back
        // stack are swallowed.
        if (AppConfig.isActivityAlive(fragment.activity)) {
            try {
                fragment.hideLoading()
                fragment.findNavController().popBackStack()
            } catch (ignore: Exception) {
            }
        }
    }
}
