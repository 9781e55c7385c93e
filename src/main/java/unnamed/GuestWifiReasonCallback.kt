/*
 * Forwards a selected reason value to the fragment's adapter, ignoring nulls and a missing
 * adapter.
 */
package unnamed

import com.bytedance.topgo.fragment.GuestWifiInfoFragment

class GuestWifiReasonCallback(private val fragment: GuestWifiInfoFragment) : Callback<Int> {

    override fun onCallback(value: Int?) {
        val reason = value ?: return
        fragment.adapter?.updateSelectReason(reason)
    }
}
