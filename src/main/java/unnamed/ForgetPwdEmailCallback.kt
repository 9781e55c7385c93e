package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment

class ForgetPwdEmailCallback<T>(val fragment: LoginV2ForgetPwdMfaEmailFragment) : Callback2<T> {
    /**
     * The value is ignored; every callback triggers a send.
     */
    override fun onCallback(value: T) {
        LoginV2ForgetPwdMfaEmailFragment.onSendClick(fragment)
    }
}
