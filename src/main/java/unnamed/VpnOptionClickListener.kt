package unnamed

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.fragment.HomeFragment
import com.mi.oa.R

/**
 * A row of the home VPN mode dialog: 0 full mode, 1 split mode. A click switches the VPN to that
 * mode (HomeFragment.applyVpnModeChange); [location] is kept when the mode stays [currentMode].
 */
class VpnOptionClickListener(
    private val option: Int,
    private val homeFragment: HomeFragment,
    private val modeBinding: VpnModeBinding,
    private val location: VpnLocationBean?,
    private val currentMode: VpnInfoBean.VpnMode?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val mode = if (option == 0) VpnInfoBean.VpnMode.FULL else VpnInfoBean.VpnMode.SPLIT
        HomeFragment.applyVpnModeChange(homeFragment, mode, modeBinding, location, currentMode)
    }
}

/** The node name in the VPN mode dialog: closes the dialog and opens the VPN setting page (node list). */
class VpnSettingDialogClickListener(
    private val homeFragment: HomeFragment,
    private val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        if (homeFragment.isAdded) {
            homeFragment.findNavController().navigate(R.id.action_nav_home_to_nav_vpn_setting)
        }
    }
}

/** When the VPN mode dialog closes, the home card shows the mode now in use. */
class VpnSettingDismissListener(private val homeFragment: HomeFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (homeFragment.isAdded) {
            homeFragment.updateVpnModeText()
        }
    }
}
