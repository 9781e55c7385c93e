/*
 * Passes each loaded Wi-Fi setting to the employee certificate fragment. The cast is non-null, so
 * a null value throws.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.fragment.EmployeeWifiCertFragment

class WifiSettingObserver<T>(
        private val fragment: EmployeeWifiCertFragment
) : Observer<T>{

    override fun onChanged(t: T) {
        fragment.onWifiSettingLoaded(t as WifiSettingBean)
    }

}
