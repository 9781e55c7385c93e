package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.fragment.GuestWifiInfoFragment

/**
 * A guest Wi-Fi just applied for on the records page: it joins the upcoming records at the top and
 * its password (or QR code) page opens.
 */
class GuestWifiApplyResultObserver(private val fragment: GuestWifiInfoFragment) : Observer<GuestWifiRecordBean?> {
    override fun onChanged(value: GuestWifiRecordBean?) {
        value ?: return
        fragment.futureRecords.add(0, value)
        fragment.refreshList()
        fragment.openPasswordPage(value)
    }
}
