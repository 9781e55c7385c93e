/*
 * Observer that refreshes LoginAccountFragment's login labels on every notification, whatever
 * value arrives.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.fragment.LoginAccountFragment

class LoginAccountObserver<T>(@JvmField val fragment: LoginAccountFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val bean = o as LoginSettingBean?
        fragment.updateLoginLabels()
    }
}
