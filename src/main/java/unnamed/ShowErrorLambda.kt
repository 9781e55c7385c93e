/*
 * On any error, shows the activity's error layout; the throwable is ignored.
 */
package unnamed

import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity

class ShowErrorLambda(private val activity: LoginV2CountryCodeActivity) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        activity.showErrorLayout()
    }
}
