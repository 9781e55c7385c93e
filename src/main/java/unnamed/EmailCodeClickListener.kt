package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2MfaEmailFragment

/** The email MFA page's "get code": sends the code to the account's secure email. */
class EmailCodeClickListener(private val fragment: LoginV2MfaEmailFragment) : Callback<String> {
    override fun onCallback(t: String?) {
        fragment.sendMfaCode()
    }
}
