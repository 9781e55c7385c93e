package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.HomeFragment

class HomeFragmentObserver<T : Any?>(private val activity: HomeFragment) : Observer<T> {

    override fun onChanged(it: T) {
        // The cast fails if T is not Boolean or null.
        val value = it as Boolean?
        if (value != null) {
            activity.autoConnectEnabled = value
        }
        // A null value leaves mAutoConnect as it was but is still passed to setupVpnCard.
        activity.setupVpnCard(value)
    }
}
