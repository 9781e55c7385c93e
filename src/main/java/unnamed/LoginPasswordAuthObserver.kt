/*
 * Opens MFA with the first auth method when the lookup lists any; for example, auth [a, b]
 * navigates with a, true and a copy of [a, b].
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.fragment.LoginPasswordFragment

class LoginPasswordAuthObserver(private val fragment: LoginPasswordFragment) : Observer<LookUpBean> {
    override fun onChanged(bean: LookUpBean) {
        val auth = bean.auth
        if (auth != null && auth.size > 0) {
            fragment.navigateToMfa(auth[0] as String, true, ArrayList(auth))
        }
    }
}
