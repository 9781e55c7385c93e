/*
 * Error handler for the Radius login that only stops the login button's loading state and ignores
 * the throwable.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2RadiusFragment
import kotlin.jvm.internal.Lambda

class LoginV2RadiusErrorHandler(private val fragment: LoginV2RadiusFragment) :
    Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        fragment.mBinding.btnLogin.stopLoading()
    }
}
