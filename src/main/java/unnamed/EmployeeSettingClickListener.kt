package unnamed

import android.view.View
import android.widget.Toast
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment
import com.mi.oa.R

/**
 * The employee Wi-Fi password page's account/password buttons: 0 copies the account (value), 1 tells
 * which administrator gives out the hidden password, 2 shows or hides the password (value), 3 copies
 * the password (value).
 */
class EmployeeSettingClickListener(
    private val type: Int,
    private val value: Any,
    private val fragment: EmployeeWifiPwdFragment,
    private val setting: WifiSettingBean.EmployeeSetting
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                ClipboardUtils.copy(value as String)
                Logger2.showToast(fragment.getString(R.string.guest_wifi_account_copy_success), Toast.LENGTH_SHORT)
            }
            1 -> Logger2.showCommonDialog(fragment.activity,
                fragment.getString(R.string.employee_wifi_need_pwd_tips, setting.adminUserName), null, null)
            2 -> {
                fragment.isPasswordVisible = !fragment.isPasswordVisible
                fragment.updatePasswordView(value as String)
            }
            3 -> {
                ClipboardUtils.copy(value as String)
                Logger2.showToast(fragment.getString(R.string.guest_wifi_password_copy_success), Toast.LENGTH_SHORT)
            }
        }
    }
}
