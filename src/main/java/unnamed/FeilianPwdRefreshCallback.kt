/*
 * Refreshes the fragment's password whenever the callback fires, ignoring the status value, null
 * included.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment

class FeilianPwdRefreshCallback(private val fragment: LoginV2FeilianPwdFragment) : Callback<Boolean?> {
    override fun onCallback(status: Boolean?) {
        fragment.refreshPassword()
    }
}
