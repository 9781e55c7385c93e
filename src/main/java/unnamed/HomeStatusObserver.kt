/*
 * Stores each observed status in vpnSwitchState and rebuilds the VPN card, passing true for any
 * value other than 1.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.HomeFragment

class HomeStatusObserver(
        private val fragment: HomeFragment
) : Observer<Int> {
    override fun onChanged(response: Int) {
        fragment.vpnSwitchState = response
        fragment.setupVpnCard(response != 1)
    }
}
