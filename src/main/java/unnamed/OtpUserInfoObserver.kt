package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginAdminOtpFragment

/**
 * The user after the administrator OTP: with a start password on the feilian platform the tenant
 * config comes first (the set-password page follows); otherwise the agreements are signed and the
 * login completes.
 */
class OtpUserInfoObserver(private val fragment: LoginAdminOtpFragment) : Observer<UserInfo?> {
    override fun onChanged(value: UserInfo?) {
        value ?: return
        if ("feilian" == fragment.viewModel.mLoginPlatform && value.useStartPassword) {
            fragment.viewModel.getTenantConfig()
        } else {
            fragment.showProgressDialog()
            fragment.agreementViewModel.signWithCallback(LoginMfaSignCallback(fragment, value))
        }
    }
}
