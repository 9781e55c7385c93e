/*
 * Click handler for the home screen's VPN setting entry. When
 * homeFragment.isAutoDisconnectDisabled() is true, it only shows a toast. When split-only is off
 * and both split and full modes have more than one cached location, it opens a mode dialog with
 * option and node listeners; otherwise it navigates to the VPN setting page. The option listeners
 * receive the mode and location computed when the dialog opens, and dismissal is handled by
 * VpnSettingDismissListener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnUtils
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.fragment.HomeFragment
import com.mi.oa.R

class VpnSettingClickListener (private val homeFragment: HomeFragment) :View.OnClickListener{

    override fun onClick(view: View) {
        Logger2.logTrace("HomeFragment")
        if (homeFragment.isAutoDisconnectDisabled()) {
            Logger2.showToast(R.string.license_vpn_expired_tips)
            return
        }
        // If both split and full mode offer more than one node,
        // pop up the mode selection dialog
        if (!homeFragment.homeViewModel.vpnSplitOnly &&
            (VpnLocationCacheManager.getVpnLocBeans(VpnInfoBean.VpnMode.SPLIT)?.size ?: 0) > 1 &&
            (VpnLocationCacheManager.getVpnLocBeans(VpnInfoBean.VpnMode.FULL)?.size ?: 0) > 1
        ) {
            // The mode VpnUtils picks as fitting; selectedVpnMode below is the view model's
            // current choice, used to mark the selection in the dialog.
            val currentVpnMode = VpnUtils.getFitVpnMode(homeFragment.activity)
            val selectedVpnMode = homeFragment.homeViewModel.currentVpnMode
            val inflater: LayoutInflater =
                LayoutInflater.from(homeFragment.activity)
            var builder: AlertDialog.Builder? = null
            // Inflated with no parent because the AlertDialog supplies the container, so the
            // root's own layout params are not applied.
            val dialogView: View = inflater.inflate(
                R.layout.dialog_vpn_setting, null,
                false
            )
            // Looks up a view of the dialog layout that must be present
            fun <V : View> requireView(id: Int): V = dialogView.findViewById<V>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + dialogView.resources.getResourceName(id)
                )
            // The cast requires the dialog layout root to be a LinearLayout; any missing child id
            // throws with its resource name before the dialog is built.
            val vpnModeBinding = VpnModeBinding(
                dialogView as LinearLayout,
                requireView<ImageView>(R.id.iv_arrow),
                requireView<ImageView>(R.id.iv_full_selected),
                requireView<ImageView>(R.id.iv_full_status),
                requireView<ImageView>(R.id.iv_split_selected),
                requireView<ImageView>(R.id.iv_split_status),
                requireView<ImageView>(R.id.iv_vpn_auto),
                requireView<ImageView>(R.id.iv_vpn_node),
                requireView<ConstraintLayout>(R.id.layout_full),
                requireView<ConstraintLayout>(R.id.layout_server),
                requireView<ConstraintLayout>(R.id.layout_split),
                requireView<TextView>(R.id.tv_full_title),
                requireView<TextView>(R.id.tv_node_name),
                requireView<TextView>(R.id.tv_split_title)
            )
            // No dialog is built when the fragment has no activity.
            if (homeFragment.activity != null) {
                builder = AlertDialog.Builder(
                    homeFragment.activity!!,
                    R.style.AlertDialog
                )
            }
            // Location for the computed mode, shared by both option listeners and the node
            // selector.
            val currentVpnLocation =
                VpnUtils.getFitVpnLocation(homeFragment.activity, currentVpnMode)
            if (builder != null) {
                builder.setView(vpnModeBinding.root)
                homeFragment.updateVpnModeSelector(selectedVpnMode, vpnModeBinding)
                val alertDialog: AlertDialog = builder.create()
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
                // Integer math gives 80 percent of the screen width; for example, 1080 px yields
                // 864, with height wrapping the content.
                val fitWindowsWidth: Int = Logger2.getScreenWidth(TopGoApplication.instance) * 8 / 10
                alertDialog.window!!.setLayout(fitWindowsWidth,LinearLayout.LayoutParams.WRAP_CONTENT)
                // A transparent window background leaves only the layout's own drawing visible.
                alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                alertDialog.setOnDismissListener(VpnSettingDismissListener(homeFragment))
                // Index 0 goes with the full-mode row and 1 with the split-mode row; both receive
                // the mode and location captured when the dialog opened.
                vpnModeBinding.layoutFull.setOnClickListener(VpnOptionClickListener(0,homeFragment,vpnModeBinding,currentVpnLocation,currentVpnMode))
                vpnModeBinding.layoutSplit.setOnClickListener(VpnOptionClickListener(1,homeFragment,vpnModeBinding,currentVpnLocation,currentVpnMode))
                // The node name listener receives the dialog instance along with the fragment.
                vpnModeBinding.tvNodeName.setOnClickListener(VpnSettingDialogClickListener(homeFragment,alertDialog))
                homeFragment.updateVpnNodeSelector(currentVpnLocation, vpnModeBinding)
            }
        } else {
            // Otherwise go directly to the VPN setting page
            homeFragment.findNavController()
                .navigate(R.id.action_nav_home_to_nav_vpn_setting)
        }
    }

}
