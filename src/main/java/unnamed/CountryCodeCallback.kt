/*
 * Opens the country-code picker screen from the password fragment whenever the callback fires,
 * ignoring the passed value.
 */
package unnamed

import android.content.Intent
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment

class CountryCodeCallback(
    private val owner: LoginV2FeilianPwdFragment
) : Callback<String> {
    override fun onCallback(value: String?) {
        val intent = Intent(owner.activity, LoginV2CountryCodeActivity::class.java)
        // The picked result comes back to the fragment tagged with request code 1002.
        owner.startActivityForResult(intent, 1002)
    }
}
