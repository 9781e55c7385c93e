/*
 * On each emission, closes the fragment's progress dialog and then hands it the export list from
 * the bean.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.VpnExportListInfoBean
import com.bytedance.topgo.fragment.VpnSettingFragment

/**
 * the vpn export list result observer
 */
class VpnExportListObserver<T>(val fragment: VpnSettingFragment) : Observer<T> {
    public override fun onChanged(value: T) {
        // The unchecked cast fails if the value is not a VpnExportListInfoBean.
        val bean: VpnExportListInfoBean = value as VpnExportListInfoBean
        fragment.dismissProgressDialog()
        fragment.applyExportList(bean.exports)
    }
}
