/*
 * Shows app search results on the fragment. On each result it creates the result adapter once,
 * hides the history views, passes in the current search text and the application list, then shows
 * either the result label or the empty layout, depending on the adapter's item count.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.fragment.HomeAppSearchFragment
import com.bytedance.topgo.activity.adapter.HomeAppSearchAdapter
import com.mi.oa.R

 class AppSearchObserver(private val fragment: HomeAppSearchFragment) : Observer<ApplicationListBean?> {
        public override fun onChanged(result: ApplicationListBean?) {
            // A null result or a null application list changes no views, so the history list stays
            // visible.
            if (result == null) return
            if (result.applications == null) return
            // The adapter is created once and stored on the fragment, so later results reuse it
            // and its click listener.
            if (null == fragment.searchAdapter) {
                fragment.searchAdapter = HomeAppSearchAdapter()
                fragment.searchAdapter!!.setOnClickAppListener(RecentLabCallback(fragment))
                fragment.binding.rvSearchResult.setAdapter(fragment.searchAdapter)
            }
            fragment.binding.rvHistory.setVisibility(View.GONE)
            fragment.binding.tvHistoryLabel.setVisibility(View.GONE)
            fragment.binding.rvSearchResult.setVisibility(View.VISIBLE)
            // The key is read from the search field when the result arrives, which can differ from
            // the text that started the search.
            if (fragment.searchAdapter != null) fragment.searchAdapter!!.updateSearchKey(fragment.binding.etSearch.getText().toString())
            fragment.searchAdapter?.submitList(result.applications)
            // A null adapter counts as zero items and selects the empty layout.
            if ((fragment.searchAdapter?.getItemCount() ?: 0) <= 0) {
                fragment.binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE)
                fragment.binding.tvResultLabel.setVisibility(View.GONE)
            } else {
                fragment.binding.tvResultLabel.setVisibility(View.VISIBLE)
                fragment.binding.layoutEmpty.getRoot().setVisibility(View.GONE)
                fragment.binding.tvResultLabel.setText(fragment.getString(R.string.apps_search_result))
            }
        }
    }
