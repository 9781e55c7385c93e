/*
 * Error handler that only stops the submit button's loading state; the throwable is ignored.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2LdapFragment

class LdapErrorLambda(private val fragment: LoginV2LdapFragment) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        fragment.binding.submitButton.stopLoading()
    }
}
