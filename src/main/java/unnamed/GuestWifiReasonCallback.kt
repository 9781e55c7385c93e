package unnamed

import com.bytedance.topgo.fragment.GuestWifiInfoFragment

class GuestWifiReasonCallback<T>(private val fragment: GuestWifiInfoFragment) : Callback2 {

    override fun onCallback(value: Any?) {
        // The value must be an Int. Anything else throws ClassCastException.
        val reason = value as Int
        fragment.adapter?.updateSelectReason(reason)
    }
}
