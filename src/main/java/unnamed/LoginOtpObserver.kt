package unnamed

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.VerifyCodeResult
import com.bytedance.topgo.fragment.LoginAdminOtpFragment

/**
 * The administrator-OTP check: on "success" the OTP link is kept, then the forgot-password flow
 * asks for the password rule (the set-password page follows) and the login flow for the user.
 */
class LoginOtpObserver(private val fragment: LoginAdminOtpFragment) : Observer<VerifyCodeResult?> {
    override fun onChanged(value: VerifyCodeResult?) {
        fragment.binding.submitButton.stopLoading()
        if (value != null && "success" == value.result) {
            if (!TextUtils.isEmpty(value.url)) {
                CacheManager.getInstance().saveLoginString("otp", value.url)
            }
            if (fragment.forgetPassword) {
                fragment.viewModel.getTenantConfig()
            } else {
                fragment.viewModel.getUserInfo()
            }
        }
    }
}
