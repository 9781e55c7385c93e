package unnamed

import android.text.TextUtils
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianMobileFragment

/** The SMS login page's phone input: "get code" is enabled only while a number is typed. */
class LoginPhoneWatcher(private val fragment: LoginV2FeilianMobileFragment) : Callback<String> {
    override fun onCallback(t: String?) {
        fragment.binding.layoutCodeInput.setGetCodeEnabled(!TextUtils.isEmpty(t))
    }
}
