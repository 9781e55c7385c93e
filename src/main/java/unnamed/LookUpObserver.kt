/*
 * Handles the result of an account lookup on the radius login screen. It stops the button's
 * loading state, records whether MFA is needed, and then shows a config error toast or navigates
 * to the password screen with the auth list.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.fragment.LoginAccountRadiusFragment
import com.mi.oa.R

 class LookUpObserver(private val fragment: LoginAccountRadiusFragment) : Observer<LookUpBean?> {
        public override fun onChanged(lookUpBean: LookUpBean?) {
            // Loading stops first, so the button recovers even when the result is null or handling
            // fails.
            fragment.binding.loginButton.stopLoading()
            // Any exception thrown in this block is logged, a config error toast is shown while
            // the fragment is attached, and the screen stays as it is.
            try {
                // needMfa is set before the null check, so a null result resets it to false.
                fragment.viewModel.needMfa = lookUpBean != null && lookUpBean.mfa
                // A null result causes no navigation and no toast.
                if (null != lookUpBean) {
                    val authLog = "auth = " + lookUpBean.auth
                    Logger2.logInfo(fragment.tag)
                    if (CollectionUtils.isEmpty(lookUpBean.auth)) {
                        Logger2.showToast(fragment.getString(R.string.login_get_config_error))
                    } else {
                        val auth_type = lookUpBean.auth.get(0)
                        Logger2.logInfo(fragment.tag)
                        val bundle = Bundle()
                        // The whole auth list is copied into an ArrayList, the type
                        // Bundle.putStringArrayList takes, so the password screen receives every
                        // entry and not only the first.
                        bundle.putStringArrayList("auth", ArrayList(lookUpBean.auth))
                        fragment.findNavController().navigate(R.id.action_radius_to_passwordFragment, bundle)
                    }
                }
            } catch (e: Exception) {
                Logger2.logError(fragment.tag, "lookup result handling failed", e)
                fragment.context?.getString(R.string.login_get_config_error)?.let { Logger2.showToast(it) }
            }
        }
    }
