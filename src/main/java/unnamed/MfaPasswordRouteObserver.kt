/*
 * Builds navigation arguments from each tenant config emission plus the fragment's current state,
 * then moves from the MFA screen to password setting.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.bytedance.topgo.bean.TenantConfigBean
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginMfaFragment
import com.mi.oa.R

/**
 * Navigates to the password setting page with the tenant's password rule.
 */
class MfaPasswordRouteObserver<T>(val fragment: LoginMfaFragment) : Observer<T> {
    public override fun onChanged(value: T) {
        val bean: TenantConfigBean = value as TenantConfigBean
        val bundle: Bundle = Bundle()
        // The flag is read from the fragment at emission time, not when the observer was created.
        bundle.putBoolean("forget_password", fragment.forgetPassword)
        bundle.putSerializable("pwd_rule", bean)
        // When user info has not loaded, force_password_change is left out of the bundle entirely.
        val info: UserInfo? = fragment.viewModel.userInfo.value
        if (info != null) {
            bundle.putBoolean("force_password_change", info.forcePasswordChange)
        }
        // Without a NavController the emission is dropped and nothing navigates.
        val navController: NavController? = fragment.navController
        if (navController != null) {
            navController.navigate(R.id.action_mfaFragment_to_passwordSetFragment, bundle)
        }
    }
}
