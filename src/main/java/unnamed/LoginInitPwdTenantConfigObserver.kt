/*
 * Navigates from the initial-password screen to the password-set screen once a tenant config
 * arrives, passing that config as the password rule together with the reset flags.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.fragment.LoginInitPwdFragment
import com.mi.oa.R

class LoginInitPwdTenantConfigObserver(
        private val fragment: LoginInitPwdFragment
) : Observer<TenantConfigBean?> {
    override fun onChanged(config: TenantConfigBean?) {
        val bundle = Bundle().apply {
            putBoolean("forget_password", false)
            // A null config is still stored, and navigation still happens.
            putSerializable("pwd_rule", config)
            // force_password_change is added only when user info is present; otherwise the key is
            // absent from the bundle.
            fragment.viewModel.userInfo.value?.let {
                putBoolean("force_password_change", it.forcePasswordChange)
            }
        }
        fragment.findNavController().navigate(R.id.action_loginInitPwdFragment_to_passwordSetFragment, bundle)
    }
}
