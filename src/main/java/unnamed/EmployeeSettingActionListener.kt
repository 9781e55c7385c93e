package unnamed

import android.view.View
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment
import com.mi.oa.R

/**
 * The employee Wi-Fi password page's actions: 0 opens the certificate page, 1 the SSID picker,
 * 2 asks before resetting the Wi-Fi password (as the wired LAN page asks before its reset).
 */
class EmployeeSettingActionListener(
    private val type: Int,
    private val fragment: EmployeeWifiPwdFragment,
    private val setting: WifiSettingBean.EmployeeSetting
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> fragment.findNavController().navigate(R.id.action_employeeWifiPwdFragment_to_employeeWifiCertFragment_noanim)
            1 -> fragment.showSsidBottomSheet()
            2 -> Logger2.showConfirmDialog(
                fragment.activity,
                fragment.getString(R.string.wired_reset_dialog_label),
                fragment.getString(R.string.wired_reset_dialog_title),
                fragment.getString(R.string.alert_positive_btn),
                false,
                ResetPasswordClickListener(fragment)
            )
        }
    }
}
