/*
 * Searches the apps held by the activity-shared view model. Every edit of the search field, and
 * each search or enter action from the keyboard, goes through updateSearchState. Non-empty text
 * goes to the view model's searchApp, and an AppSearchObserver renders the result. Empty text
 * hides the result views and shows the saved history. The history is loaded once per view creation
 * on an IO thread into historyList, which updateSearchState reads later.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.HomeAppSearchAdapter
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.viewmodel.HomeAppsViewModel
import com.mi.oa.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityViewModelFactory
import unnamed.AppSearchObserver
import unnamed.BaseProgressFragment
import unnamed.DigestUtils
import unnamed.LazySingleton
import unnamed.RecentLabCallback
import unnamed.SearchHistoryTypeToken
import unnamed.SearchBinding
import unnamed.Logger2

class HomeAppSearchFragment : BaseProgressFragment() {
    
    companion object {
        const val INITIAL_VALUE = 0
        
        /**
         * Chooses between searching and showing history from the current field text. For example,
         * typing "ma" calls searchApp("ma"). Deleting back to an empty field hides the result
         * list, the empty view and the result label. History is shown again only when historyList
         * is non-null and non-empty, so with no history the screen is left blank.
         */
        private fun updateSearchState(fragment: HomeAppSearchFragment) {
            if (fragment.binding.etSearch.text.isNotEmpty()) {
                fragment.viewModel.searchApp(fragment.binding.etSearch.text.toString())
            } else {
                fragment.binding.rvSearchResult.visibility = View.GONE
                fragment.binding.layoutEmpty.root.visibility = View.GONE
                fragment.binding.tvResultLabel.visibility = View.GONE
                // historyList stays null until the load in onViewCreated finishes, so clearing the
                // field before then shows no history.
                if (fragment.historyList?.isNotEmpty() == true) {
                    fragment.binding.tvHistoryLabel.visibility = View.VISIBLE
                    fragment.binding.rvHistory.visibility = View.VISIBLE
                    fragment.historyAdapter.submitList(fragment.historyList!!)
                }
            }
        }
    }
    
    val TAG = "HomeAppSearchFragment"
    
    override fun onDestroyHook() {}
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    private val viewModel by activityViewModels<HomeAppsViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }
    var historyAdapter = HomeAppSearchAdapter()
    var searchAdapter: HomeAppSearchAdapter? = null
    lateinit var binding: SearchBinding
    
    /**
     * Null before the load completes and whenever the store returns nothing.
     */
    var historyList: ArrayList<LabInfoBean>? = null
    private val historyCacheKey = "app_list_search_cache"
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Search results reach the screen only through this observer; updateSearchState never
        // reads what searchApp returns.
        viewModel.searchResult.observe(this, AppSearchObserver(this))
        (binding.layoutTitlebar.rootLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            Logger2.getStatusBarHeight(TopGoApplication.instance)
        Logger2.setupStatusBar(activity)
        binding.layoutTitlebar.titleView.text = getString(R.string.apps_search_title)
        binding.layoutTitlebar.backButton.setOnClickListener {
            // Back pops the navigation stack rather than calling the activity's back handling.
            findNavController().popBackStack()
        }
        binding.etSearch.addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            
            // Runs after every change, deletions included, so each keystroke starts a new search
            // or switches back to history.
            override fun afterTextChanged(s: Editable?) {
                HomeAppSearchFragment.updateSearchState(this@HomeAppSearchFragment)
            }
        })
        binding.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts only the search action and IME_NULL, which a hardware enter key reports.
                // It returns false for anything else so the default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL) {
                    return false
                }
                HomeAppSearchFragment.updateSearchState(this@HomeAppSearchFragment)
                return true
            }
            
        })
        historyAdapter.setOnClickAppListener(RecentLabCallback(this))
        binding.rvHistory.adapter = historyAdapter
        // The key is the DigestUtils.getStringMd5 digest of historyCacheKey, lowercased with the
        // default locale.
        val key = DigestUtils.getStringMd5(historyCacheKey).lowercase(Locale.getDefault())
        // Loads the kept history and shows it if it holds entries. The coroutine runs in the view
        // model's scope, not the fragment's.
        viewModel.viewModelScope.launch {
            historyList = withContext(Dispatchers.IO) {
                // If config is null, historyList becomes null and no history is shown; the type
                // token gives the loader the list's element type.
                LazySingleton.getInstance().config?.loadJson<ArrayList<LabInfoBean>>(key, SearchHistoryTypeToken().type)
            }
            if (historyList?.isNotEmpty() == true) {
                binding.tvHistoryLabel.visibility = View.VISIBLE
                binding.rvHistory.visibility = View.VISIBLE
                historyAdapter.submitList(historyList!!)
            }
        }
    }
}
