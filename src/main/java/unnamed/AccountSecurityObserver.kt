package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.fragment.AccountSecurityHomeFragment

class AccountSecurityObserver(private val fragment: AccountSecurityHomeFragment) : Observer<TenantConfigBean> {
    /**
     * Forwards a tenant config update to the fragment's password rule handler while the user still
     * has the start password to set (the only case in which the home page asks for the config); the
     * config the MFA page asked for, kept by the shared view model, leaves a new home page where it is.
     */
    override fun onChanged(t: TenantConfigBean) {
        if (CacheManager.getInstance().getLoginBoolean("use_start_password", false)) {
            fragment.navigateToSetPassword(t)
        }
    }
}
