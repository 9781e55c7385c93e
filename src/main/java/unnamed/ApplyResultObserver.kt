package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.fragment.HomeFragment

/** The guest Wi-Fi applied from the home card (flag set by its apply button): the card shows the new record. */
class ApplyResultObserver(private val fragment: HomeFragment) : Observer<GuestWifiRecordBean> {
    override fun onChanged(value: GuestWifiRecordBean) {
        if (!fragment.flag) return
        fragment.flag = false
        fragment.updateGuestWifiInfo(value)
    }
}
