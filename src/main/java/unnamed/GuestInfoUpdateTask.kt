/*
 * Pushes a guest Wi-Fi record into the fragment's list, but only when position 0 currently has a
 * GuestInfoViewHolder. It writes the mobile number into that row and sets the adapter's selected
 * time to now. It also sets the selected reason from bean.reason, then rebinds every row.
 */
package unnamed

import com.bytedance.topgo.activity.adapter.GuestWifiRecordAdapter
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.fragment.GuestWifiInfoFragment

class GuestInfoUpdateTask(
    private val bean: GuestWifiRecordBean,
    private val fragment: GuestWifiInfoFragment
) : Runnable {
    override fun run() {
        val holder = fragment.binding.rvList.findViewHolderForAdapterPosition(0)
        if (holder is GuestWifiRecordAdapter.GuestInfoViewHolder) {
            Logger2.logDebug(fragment.logTag)
            val mobile = bean.mobile
            if (mobile != null) {
                Logger2.logDebug(fragment.logTag)
                holder.itemBinding.tvMobile.text = mobile
            }
            fragment.adapter?.mSelectTime = System.currentTimeMillis()
            val reason = bean.reason
            if (reason != null) {
                // toInt throws NumberFormatException for a non-numeric reason, ending run before
                // the adapter refresh.
                val reasonEnum = reason.toInt()
                fragment.adapter?.mSelectReason = reasonEnum
            }
            fragment.adapter?.notifyDataSetChanged()
        }
    }

}
