/*
 * Confirms the VPN connect dialog. It closes the dialog, turns the switch on without firing its
 * listener, recolours the chart line and asks MainActivity to connect.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.fragment.HomeFragment

class VpnConnectListener(private val fragment: HomeFragment) : DialogInterface.OnClickListener {
    public override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        fragment.vpnCardBinding.switchVpn.setCheckedNoEvent(true)
        fragment.vpnCardBinding.vChart.setLineColor(Color.parseColor("#FF20E79B"))
        (fragment.getActivity() as MainActivity).connectVpn()
    }
}
