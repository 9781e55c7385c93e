package unnamed

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.VerifyCodeResult
import com.bytedance.topgo.fragment.LoginMfaFragment
import com.mi.oa.R

/**
 * The MFA page's two code results: 0 a code was sent (the user is told), 1 the code was checked
 * (the button stops loading; on "success" the OTP link is kept, then the forgot-password flow asks
 * for the password rule and the login flow for the user).
 */
class CodeResultObserver(private val type: Int, private val fragment: LoginMfaFragment) : Observer<VerifyCodeResult?> {
    override fun onChanged(value: VerifyCodeResult?) {
        if (type == 0) {
            if (value != null && "success" == value.result) {
                Logger2.showToast(R.string.login_send_sms_success)
            }
            return
        }
        fragment.binding.loginBtnNext.stopLoading()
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
