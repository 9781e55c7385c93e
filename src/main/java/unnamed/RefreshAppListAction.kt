/*
 * A callable that, when invoked, asks the app-list fragment's view model to reload all apps.
 */
package unnamed

import com.bytedance.topgo.fragment.HomeAppListFragment

class RefreshAppListAction(private val fragment: HomeAppListFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.getAllApp()
    }
}
