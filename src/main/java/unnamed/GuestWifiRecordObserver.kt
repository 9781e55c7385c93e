/*
 * Sorts one page of guest Wi-Fi records into the fragment's history and future lists, then
 * refreshes the list and ends the load-more state.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.GuestWifiRecordListBean
import com.bytedance.topgo.fragment.GuestWifiInfoFragment

class GuestWifiRecordObserver(val fragment: GuestWifiInfoFragment) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        val listBean = data as GuestWifiRecordListBean?

        if (listBean != null) {
            listBean.items?.let { items ->
                if (fragment.page == 0) {
                    fragment.historyRecords.clear()
                    fragment.futureRecords.clear()
                }
                for (item in items) {
                    val mobile = item.mobile
                    // Records with no mobile number are skipped and never appear in either list.
                    if (mobile == null || mobile.isEmpty()) {
                        continue
                    }
                    val status = item.status
                    // Only status 3 goes to history; a null status or any other value counts as
                    // future.
                    if (status == null || status != 3) {
                        fragment.futureRecords.add(item)
                    } else {
                        fragment.historyRecords.add(item)
                    }
                }
            }
        }

        fragment.refreshList()

        listBean?.let { lb ->
            val items = lb.items
            // More pages exist only if this page had items and the count of kept records is still
            // below the server total. Skipped records are not counted, so the lists can stay below
            // the total.
            if (items != null && items.isNotEmpty() &&
                fragment.futureRecords.size + fragment.historyRecords.size < lb.count) {
                // page is an offset that moves by pageSize, for example from 0 to 20 when pageSize
                // is 20.
                fragment.page += fragment.pageSize
                // finishLoadMore waits up to 300 ms from when the load started
                fragment.binding.refreshLayout.finishLoadMore()
                return
            }
            // A null bean reaches neither finish call.
            fragment.binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
