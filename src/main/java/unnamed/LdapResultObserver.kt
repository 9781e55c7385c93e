/*
 * Observes LDAP verification results. Each update, including null, stops the submit button's
 * loading and passes the typed username together with the result to the fragment's result
 * handling.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2LdapFragment

class LdapResultObserver(
    private val fragment: LoginV2LdapFragment)
: Observer<LoginV2Result?> {
    override fun onChanged(it: LoginV2Result?) {
        with(fragment) {
            binding.submitButton.stopLoading()
            val username = binding.clearableInput.text.toString()
            handleVerifyResult(username, it)
        }
    }
}
