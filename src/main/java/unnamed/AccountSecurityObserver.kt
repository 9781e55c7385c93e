package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.fragment.AccountSecurityHomeFragment

class AccountSecurityObserver(private val fragment: AccountSecurityHomeFragment) : Observer<TenantConfigBean> {
    /**
     * Forwards each tenant config update straight to the fragment's password rule handler.
     */
    override fun onChanged(t: TenantConfigBean) {
        fragment.navigateToSetPassword(t)
    }
}
