package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment

class FeilianEmailCallback<T>(private val fragment: LoginV2FeilianEmailFragment) : Callback2<Any?> {
    override fun onCallback(t: Any?) {
        // Ignores the callback value and sends an email code for this fragment.
        LoginV2FeilianEmailFragment.sendEmailCode(fragment)
    }
}
