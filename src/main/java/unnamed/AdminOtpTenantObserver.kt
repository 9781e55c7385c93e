/*
 * Responds to a tenant configuration by navigating from the admin OTP screen to the password-set
 * screen. It passes along the forget-password flag, the configuration (possibly null) as the
 * password rule, and the force-change flag.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.fragment.LoginAdminOtpFragment
import com.mi.oa.R

class AdminOtpTenantObserver<T>(
        private val fragment: LoginAdminOtpFragment
) : Observer<T> {

    override fun onChanged(t: T) {
        val tenantConfig = t as TenantConfigBean?
        val data = Bundle()
        data.putBoolean("forget_password", fragment.forgetPassword)
        data.putSerializable("pwd_rule", tenantConfig)

        val userInfo = fragment.viewModel.userInfo.value
        if (userInfo != null) {
            // This flag is set only when user info is already loaded. Otherwise the key is left
            // out of the bundle.
            data.putBoolean("force_password_change", userInfo.forcePasswordChange)
        }

        fragment.findNavController().navigate(R.id.action_adminOtpFragment_to_passwordSetFragment, data)
    }
}
