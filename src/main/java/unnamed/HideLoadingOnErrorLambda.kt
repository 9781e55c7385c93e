/*
 * Error callback that ignores the throwable and only stops the next button's loading animation.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianMobileFragment

class HideLoadingOnErrorLambda(
    private val fragment: LoginV2FeilianMobileFragment,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        with(fragment) {
            binding.loginBtnNext.stopLoading()
        }
    }
}
