/*
 * No-argument function that dismisses the account-first login fragment's progress dialog.
 */
package unnamed

import com.bytedance.topgo.fragment.LoginAccountFirstFragment

class LoginAccountFirstLambda(
        private val fragment: LoginAccountFirstFragment
): Function0<Unit>{
    override fun invoke() {
        fragment.dismissProgressDialog()
    }
}
