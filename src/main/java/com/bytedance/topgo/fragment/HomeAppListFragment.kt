/*
 * Shows the shared view model's app groups as a list screen under a title bar with a back button.
 * On view creation it subscribes an AppListObserver to the group list and a HomeAppListObserver to
 * the app list. It then moves the title bar below the status bar, shows a progress dialog and asks
 * the view model for the groups, passing a RefreshAppListAction built on this fragment.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.HomeAppGroupAdapter
import com.bytedance.topgo.viewmodel.HomeAppsViewModel
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.HomeAppListObserver
import unnamed.AppListBinding
import unnamed.AppListObserver
import unnamed.BaseProgressFragment
import unnamed.RefreshAppListAction
import unnamed.Logger2

class HomeAppListFragment : BaseProgressFragment() {
    
    lateinit var binding: AppListBinding
    /**
     * The view model is scoped to the host activity, so fragments of the same activity share one
     * instance; the factory casts the activity to AppCompatActivity, which throws for any other
     * host.
     */
    val viewModel by activityViewModels<HomeAppsViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }
    var groupAdapter: HomeAppGroupAdapter? = null
    
    companion object {
        const val INITIAL_VALUE = 0
    }
    
    override fun onDestroyHook() {}
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the activity's inflater and no container, ignoring both the inflater and
        // the container passed in.
        binding = AppListBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // not registered twice when the view is recreated.
        viewModel.appGroupList.observe(viewLifecycleOwner, AppListObserver(this))
        viewModel.appList.observe(viewLifecycleOwner, HomeAppListObserver<Any>(this))
        
        (binding.layoutTitlebar.rootLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            Logger2.getStatusBarHeight(TopGoApplication.instance)
        binding.layoutTitlebar.titleView.text = getString(R.string.home_all_apps)
        binding.layoutTitlebar.backButton.setOnClickListener {
            activity?.onBackPressed()
        }
        // The dialog goes up before the load request is made.
        showProgressDialog()
        viewModel.getAppGroups(RefreshAppListAction(this))
    }
    
}
