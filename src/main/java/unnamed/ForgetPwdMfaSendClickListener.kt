/*
 * Checks the entered code first and then the phone number, showing a toast and stopping at the
 * first one that is empty. Once both are present it asks the view model to verify the code under
 * the forget_password scene. Only an error callback is passed, and it stops the button's loading
 * state.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaMobileFragment
import com.mi.oa.R

/**
 * 重置密码 mfa 手机验证码校验按钮
 */
class ForgetPwdMfaSendClickListener(
    private val fragment: LoginV2ForgetPwdMfaMobileFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The same value "mobile" is passed as both the account type and the login type.
        val type = "mobile"
        val usage = "mobile"
        val spaceCode = "forget_password"

        val code = fragment.mBinding.codeInput.getCode()
        if (code.isNullOrEmpty()) {
            Logger2.showToast(R.string.login_mfa_input_hint)
            return
        }

        val phone = fragment.mBinding.phoneInput.allPhone
        if (phone.isNullOrEmpty()) {
            Logger2.showToast(R.string.login_v2_phone_input_hint)
            return
        }

        // Loading starts only after both checks pass, so an early return never leaves the button
        // spinning.
        fragment.mBinding.submitButton.startLoading()
        fragment.viewModel.verifyCode(
            loginScene = spaceCode,
            accountType = type,
            loginType = usage,
            account = phone,
            code = code,
            errorCallBack = {
                fragment.mBinding.submitButton.stopLoading()
            },
        )
    }
}
