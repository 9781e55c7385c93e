package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.fragment.HomeFragment

class HomeFragmentObserver<T : Any?>(private val fragment: HomeFragment) : Observer<T> {

    override fun onChanged(it: T) {
        // The cast fails if T is not Boolean or null.
        val value = it as Boolean?
        if (value != null) {
            fragment.autoConnectEnabled = value
        }
        // A null value leaves autoConnectEnabled as it was but is still passed to setupVpnCard.
        fragment.setupVpnCard(value)
    }
}
