/*
 * Reads a saved search-history list on the IO dispatcher, stores it on the search fragment, then
 * shows or hides the fragment's history views. The cache key comes through a shared reference, so
 * the key's value at the time of loading is used. Because of the dispatcher switch, load must be
 * called from a coroutine.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.fragment.HomeAppSearchFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadSearchHistoryCoroutine(
    private val fragment: HomeAppSearchFragment,
    private val cacheKey: Ref.ObjectRef<String>
) {
    suspend fun load() {
        val historyList = withContext(Dispatchers.IO) {
            // A null config gives null here, which leads to the else branch below.
            LazySingleton.getInstance().config?.loadJson<List<LabInfoBean>>(cacheKey.element, SearchHistoryTypeToken().type) as ArrayList<LabInfoBean>?
        }
        fragment.historyList = historyList
        // The message is built, but only the tag is passed on
        "mSearchHistory = ${fragment.historyList}"
        Logger.logTag(fragment.TAG)
        // When history exists, it replaces the result, empty and result-label views. Otherwise
        // only the history views are hidden, and the other views keep their state.
        if (!fragment.historyList.isNullOrEmpty()) {
            fragment.getBinding().tvHistoryLabel.visibility = View.VISIBLE
            fragment.getBinding().rvHistory.visibility = View.VISIBLE
            fragment.historyAdapter.submitList(fragment.historyList!!)
            fragment.getBinding().rvSearchResult.visibility = View.GONE
            fragment.getBinding().layoutEmpty.root.visibility = View.GONE
            fragment.getBinding().tvResultLabel.visibility = View.GONE
        } else {
            fragment.getBinding().tvHistoryLabel.visibility = View.GONE
            fragment.getBinding().rvHistory.visibility = View.GONE
        }
    }
}
