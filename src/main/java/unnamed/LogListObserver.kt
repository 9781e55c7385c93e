package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.activity.adapter.LoadMoreWrapper
import com.bytedance.topgo.bean.LogListBean
import com.bytedance.topgo.fragment.AccountLogFragment

/**
 * Appends a page of the account log to the list the adapter shows. count becomes the number of
 * entries loaded, which the next page request passes on; a page of fewer than 20 is the last.
 */
class LogListObserver(private val fragment: AccountLogFragment) : Observer<LogListBean> {
    override fun onChanged(page: LogListBean?) {
        page ?: return
        val list = fragment.logListBean
        list.items.addAll(page.items)
        list.count = list.items.size
        fragment.loadMoreWrapper?.setLoadState(
            if (page.items.size < 20) LoadMoreWrapper.LOADING_END else LoadMoreWrapper.LOADING_COMPLETE
        )
    }
}
