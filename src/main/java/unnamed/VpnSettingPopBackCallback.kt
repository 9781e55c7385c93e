/*
 * When the callback fires, closes the progress dialog and pops the navigation back stack, but only
 * while the fragment's activity is alive. Any exception from either step is swallowed.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.VpnSettingFragment

class VpnSettingPopBackCallback(private val fragment: VpnSettingFragment) : Callback<Boolean> {
    override fun onCallback(t: Boolean?) {
        if (AppConfig.isActivityAlive(fragment.activity)) {
            try {
                fragment.dismissProgressDialog()
                fragment.findNavController().popBackStack()
            } catch (ignore: Exception) {
            }
        }
    }
}
