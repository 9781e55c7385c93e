package unnamed

import android.content.Intent
import android.view.View
import com.bytedance.topgo.activity.DiagnoseEntryActivity
import com.bytedance.topgo.fragment.VpnSettingFragment

/** The node list's load-error page: 0 (retry) loads the node list again, 1 opens the network diagnosis. */
class LayoutErrorClickListener(private val action: Int, private val fragment: VpnSettingFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) {
            fragment.vpnLocationViewModel.getServerLocations(errorCallBack = VpnPingErrorAction(fragment))
        } else {
            fragment.startActivity(Intent(fragment.activity, DiagnoseEntryActivity::class.java))
        }
    }
}
