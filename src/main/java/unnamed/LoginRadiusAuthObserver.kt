/*
 * On a lookup result, navigates to MFA with the first auth entry and a copy of the whole auth
 * list. A null or empty list leaves the screen unchanged.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.fragment.LoginPassword4RadiusFragment

class LoginRadiusAuthObserver(private val fragment: LoginPassword4RadiusFragment) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val lookup = t as LookUpBean
        with(fragment) {
            val auth = lookup.auth
            if (auth != null && auth.size > 0) {
                navigateToMfa(auth[0], true, ArrayList(auth))
            }
        }
    }
}
