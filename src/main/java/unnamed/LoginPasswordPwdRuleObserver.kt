/*
 * Navigates from the password page to the set-password page when a tenant config arrives, passing
 * it as pwd_rule with forget_password set to false. force_password_change is added only when the
 * view model already holds user info; otherwise that key is absent from the bundle.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.fragment.LoginPasswordFragment
import com.mi.oa.R

class LoginPasswordPwdRuleObserver(private val fragment: LoginPasswordFragment) : Observer<TenantConfigBean> {
    override fun onChanged(t: TenantConfigBean) {
        val bundle = Bundle()
        bundle.putBoolean("forget_password", false)
        bundle.putSerializable("pwd_rule", t)
        val value = fragment.viewModel.userInfo.value
        if (value != null) {
            bundle.putBoolean("force_password_change", value.forcePasswordChange)
        }
        fragment.findNavController().navigate(R.id.action_passwordFragment_to_passwordSetFragment, bundle)
    }
}
