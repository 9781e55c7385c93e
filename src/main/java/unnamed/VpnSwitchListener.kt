/*
 * Reacts to the home VPN switch. If auto-disconnect is disabled, it shows a toast and turns the
 * switch back off. Otherwise it locks the switch, swaps the progress bars, asks MainActivity to
 * connect or disconnect, and records the choice.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.fragment.HomeFragment
import com.mi.oa.R

class VpnSwitchListener(
    private val fragment: HomeFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (fragment.isAutoDisconnectDisabled()) {
            //授权已过期，提示并还原开关
            Logger2.showToast(R.string.license_vpn_expired_tips)
            fragment.vpnCardBinding.switchVpn.setCheckedNoEvent(false)
            return
        }
        // Locking the switch stops a second toggle while the request is pending; this listener
        // never unlocks it.
        fragment.vpnCardBinding.switchVpn.setEnabled(false)
        if (isChecked) { //请求连接
            fragment.updateProxyCheckNotify()
            fragment.vpnCardBinding.pbLeft.setVisibility(View.GONE)
            fragment.vpnCardBinding.pbRight.setVisibility(View.VISIBLE)
            (fragment.activity as MainActivity).connectVpn()
            fragment.vpnCardBinding.vChart.setLineColor(Color.parseColor("#FF20E79B"))
        } else { //请求断开
            fragment.vpnCardBinding.pbLeft.setVisibility(View.VISIBLE)
            fragment.vpnCardBinding.pbRight.setVisibility(View.GONE)
            (fragment.activity as MainActivity).disConnectVpn()
            fragment.resetVpnCard()
        }
        // isVpnOn records the requested state, not a confirmed connection; the expired path
        // returns before reaching it.
        fragment.homeViewModel.isVpnOn = isChecked
    }
}
