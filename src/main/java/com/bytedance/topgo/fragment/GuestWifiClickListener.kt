/*
 * Sends a click to one of two HomeFragment actions chosen by mode, and any other mode throws.
 */
package com.bytedance.topgo.fragment

import android.view.View
import com.bytedance.topgo.bean.GuestWifiRecordBean

class GuestWifiClickListener(private val mode: Int, private val host: Any, private val bean: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            // Sets the fragment's flag first, then asks the guest Wi-Fi view model to apply.
            0 -> (host as HomeFragment).run {
                flag = true
                guestWifiViewModel.applyGuestWifi(null, null, null, 2)
            }
            // Toggles show-all and redraws the card from bean, which must be a
            // GuestWifiRecordBean. It then stores the choice as 1 or 0.
            1 -> (host as HomeFragment).run {
                guestWifiViewModel.isGuestCardShowAll = !guestWifiViewModel.isGuestCardShowAll
                updateGuestCardVisibility(bean as GuestWifiRecordBean)
                cardPrefs.mmkv.putInt("guest_card_show", if (guestWifiViewModel.isGuestCardShowAll) 1 else 0)
            }
            else -> throw NullPointerException()
        }
    }
}
