/*
 * Handles a lookup result for the LDAP login screen. It stops the login button's loading state,
 * records whether MFA is needed, and navigates to the password screen with the returned auth list.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.fragment.LoginAccountLdapFragment
import com.mi.oa.R
import java.util.ArrayList

class LdapLookupObserver(private val fragment: LoginAccountLdapFragment) : Observer<LookUpBean> {

    override fun onChanged(t: LookUpBean?) {

        fragment.binding.btnLogin.stopLoading()

        try {
            // A null result sets needMfa to false and does nothing else.
            fragment.viewModel.needMfa = t?.mfa == true
            if (t != null) {
                Logger2.logDebug(fragment.tag)
                // An empty auth list shows an error message and stays on this screen.
                if (CollectionUtils.isEmpty(t.auth)) {
                    Logger2.showToast(fragment.getString(R.string.login_get_config_error))
                } else {
                    Logger2.logDebug(fragment.tag)

                    val bundle = Bundle().apply {
                        putStringArrayList("auth", ArrayList(t.auth))
                    }

                    fragment.findNavController().navigate(R.id.action_ldap_to_passwordFragment, bundle)
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }

    }
}
