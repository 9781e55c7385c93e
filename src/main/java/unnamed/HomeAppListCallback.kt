/*
 * Callback that navigates from the app list to the app search screen through the fragment's
 * NavController, whatever Int arrives, null included.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.HomeAppListFragment
import com.mi.oa.R

class HomeAppListCallback(
    private val list: List<*>,
    private val fragment: HomeAppListFragment,
) : Callback<Int> {
    override fun onCallback(t: Int?) {
        fragment.findNavController().navigate(R.id.action_nav_applist_to_nav_app_search)
    }
}
