/*
 * Forwards each applied-certificate value, cast to a nullable bean, to the home screen's guest
 * Wi-Fi card.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.CertAppliedBean
import com.bytedance.topgo.fragment.HomeFragment

class CertAppliedObserver<T>(
        private val fragment: HomeFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        fragment.updateGuestWifiCard(t as CertAppliedBean?)
    }
}
