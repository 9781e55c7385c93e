/*
 * Forwards a picked date value to the fragment's adapter as the selected time, or does nothing if
 * the adapter is null.
 */
package unnamed

import com.bytedance.topgo.fragment.GuestWifiInfoFragment

class GuestWifiDateCallback(private val guestWifiInfoFragment: GuestWifiInfoFragment): Callback<Long> {

    override fun onCallback(date: Long) {
        guestWifiInfoFragment.adapter?.updateSelectTime(date)
    }

}
