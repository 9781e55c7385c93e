/*
 * Routes the account-lookup result on the first login screen to the next step. It stops the Next
 * button's loading state and records on the login view model whether MFA is needed. It then picks
 * a destination: a quick-login auth order of ldap or radius wins. Otherwise the first auth method
 * chooses among the email, mobile, otp, password and init_password screens. Each navigation passes
 * the full auth list along.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.fragment.LoginAccountFirstFragment
import com.mi.oa.R

class LoginLookUpObserver<T: Any?>(
    private val fragment: LoginAccountFirstFragment
) : Observer<T> {
    override fun onChanged(it: T) {
        // The cast fails if T is not LookUpBean or null. Any exception raised inside the try block
        // is logged and a config error toast is shown while the fragment is attached.
        val lookUpBean = it as LookUpBean?
        fragment.binding.loginBtnNext.stopLoading()
        try {
            // needMfa is true only for a non-null bean whose mfa flag is set, so a null bean
            // resets it to false before anything else runs.
            fragment.loginViewModelLazy.value.needMfa = lookUpBean != null && lookUpBean.mfa

            if (lookUpBean != null) {
                val message = "auth = ${lookUpBean.auth}"
                Logger2.logDebug(fragment.mLogTag)
                // An empty auth list stops here with a toast and no navigation, so auth[0] below
                // always has an element.
                if (CollectionUtils.isEmpty(lookUpBean.auth)) {
                    Logger2.showToast(fragment.getString(R.string.login_get_config_error))
                    return
                }
                // When no quick-login order applies, only the first auth method picks the screen;
                // the rest of the list still travels in the arguments.
                val auth = lookUpBean.auth[0]
                Logger2.logDebug(fragment.mLogTag)
                // A quick-login auth order, if set, overrides the lookup: ldap and radius go to
                // their password screens whatever auth[0] is.
                val qauth = fragment.loginViewModelLazy.value.mQuickLoginAuthOrder?.auth
                if ("ldap" == qauth) {
                    val args = Bundle()
                    // Each destination gets the whole auth list under "auth" as an ArrayList, the
                    // type Bundle requires for string lists.
                    args.putStringArrayList("auth",
                        java.util.ArrayList(lookUpBean.auth)
                    )
                    // findNavController throws if the fragment has no NavController, and that
                    // exception is handled by the catch below.
                    fragment.findNavController().navigate(
                        R.id.action_firstAccountFragment_to_passwordFragment, args)
                } else if ("radius" == qauth) {
                    val args = Bundle()
                    args.putStringArrayList("auth",
                        java.util.ArrayList(lookUpBean.auth)
                    )
                    fragment.findNavController().navigate(
                        R.id.action_firstAccountFragment_to_password4RadiusFragment, args)
                } else {
                    // Example: auth ["otp", "password"] with no quick order opens the MFA screen
                    // with mfa "otp". An auth value outside these five cases matches nothing, and
                    // the user stays on this screen.
                    when (auth) {
                        "email" -> {
                            val args = Bundle()
                            // The mfa argument tells apart the email, mobile and otp cases, which
                            // all share the MFA destination.
                            args.putString("mfa", "email")
                            args.putStringArrayList("auth",
                                java.util.ArrayList(lookUpBean.auth)
                            )
                            fragment.findNavController().navigate(
                                R.id.action_firstAccountFragment_to_mfaFragment, args)
                        }

                        "password" -> {
                            val args = Bundle()
                            args.putStringArrayList("auth",
                                java.util.ArrayList(lookUpBean.auth)
                            )
                            fragment.findNavController().navigate(
                                R.id.action_firstAccountFragment_to_passwordFragment, args
                            )
                        }

                        "mobile" -> {
                            val args = Bundle()
                            args.putString("mfa", "mobile")
                            args.putStringArrayList("auth",
                                java.util.ArrayList(lookUpBean.auth)
                            )
                            fragment.findNavController().navigate(
                                R.id.action_firstAccountFragment_to_mfaFragment, args
                            )
                        }

                        "otp" -> {
                            val args = Bundle()
                            args.putString("mfa", "otp")
                            args.putStringArrayList("auth",
                                java.util.ArrayList(lookUpBean.auth)
                            )
                            fragment.findNavController().navigate(
                                R.id.action_firstAccountFragment_to_mfaFragment, args
                            )
                        }

                        "init_password" -> {
                            val args = Bundle()
                            args.putStringArrayList("auth",
                                java.util.ArrayList(lookUpBean.auth)
                            )
                            // 跳转到初始密码页面
                            fragment.findNavController().navigate(
                                R.id.action_firstAccountFragment_to_loginInitPwdFragment, args
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.logError(fragment.mLogTag, "lookup result handling failed", e)
            fragment.context?.getString(R.string.login_get_config_error)?.let { Logger2.showToast(it) }
        }
    }
}
