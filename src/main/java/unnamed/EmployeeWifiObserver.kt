package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment

/**
 * The employee Wi-Fi password page's settings: 0 the loaded setting, 1 the setting returned by a
 * password refresh; both are bound to the page.
 */
class EmployeeWifiObserver(private val type: Int, private val fragment: EmployeeWifiPwdFragment) : Observer<WifiSettingBean?> {
    override fun onChanged(value: WifiSettingBean?) {
        EmployeeWifiPwdFragment.bindEmployeeSetting(fragment, value?.employeeSetting)
    }
}
