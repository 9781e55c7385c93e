/*
 * Callback that ignores its String argument and asks the fragment to send the email code.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment

class FeilianEmailCallback(private val fragment: LoginV2FeilianEmailFragment) : Callback<String> {
    override fun onCallback(t: String?) {
        fragment.sendEmailCode()
    }
}
