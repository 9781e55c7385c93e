/*
 * Forwards each LiveData change to the home fragment's app list display, cast to
 * ApplicationListBean or null.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.fragment.HomeFragment

class AppListUpdateObserver<T>(val fragment: HomeFragment) : Observer<T> {
    override fun onChanged(t: T?) {
        fragment.showAppList(t as ApplicationListBean?)
    }
}
