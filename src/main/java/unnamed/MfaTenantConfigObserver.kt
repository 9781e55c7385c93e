/*
 * Reacts to tenant configuration delivered after MFA by moving on to a password screen. Updates
 * are ignored until the fragment's code check has passed. After that, the progress dialog is
 * dismissed and the cached login flag use_start_password picks the screen. When it is set, the
 * set-password screen gets the whole config. Otherwise, the change-password screen gets only the
 * password length and rule.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.fragment.MfaFragment
import com.mi.oa.R

class MfaTenantConfigObserver(
    private val fragment: MfaFragment
): Observer<TenantConfigBean> {
    override fun onChanged(tenantConfigBean: TenantConfigBean) {
        with(fragment) {
            if (!codeChecked) return
            dismissProgressDialog()
            if (CacheManager.getInstance().getLoginBoolean("use_start_password", false)) {
                Bundle().apply {
                    putBoolean("account_set", true)
                    putSerializable("pwd_rule", tenantConfigBean)
                    findNavController().navigate(R.id.action_mfaFragment_to_setPassword, this)
                }
            } else {
                Bundle().apply {
                    putInt("password_length", tenantConfigBean.passwordLength)
                    putSerializable("password_rule", tenantConfigBean.passwordRule)
                    findNavController().navigate(R.id.action_mfaFragment_to_pwdChangeFragment,this)
                }
            }
        }
    }
}
