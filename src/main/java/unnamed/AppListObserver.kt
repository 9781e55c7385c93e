/*
 * Observer that casts each value to AppGroupListBean (another type throws ClassCastException),
 * then has the fragment's view model reload all apps.
 */
package unnamed

import androidx.lifecycle.Observer

import com.bytedance.topgo.bean.AppGroupListBean
import com.bytedance.topgo.fragment.HomeAppListFragment

class AppListObserver<T>(private val fragment: HomeAppListFragment): Observer<T> {
    override fun onChanged(value: T) {
        value as AppGroupListBean
        fragment.viewModel.getAllApp()
    }
}
