/*
 * Error callback for the forgot-password OTP step. It stops the next button's loading state
 * without inspecting the throwable.
 */
package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment

class ForgetPwdErrorHandler(
        private val accountType: String,
        private val fragment: LoginV2ForgetPwdMfaOTPFragment,
        private val code: String
): (Throwable) -> Unit {

    override fun invoke(it: Throwable){
        fragment.binding.run {
            loginBtnNext.stopLoading()
        }
    }

}
