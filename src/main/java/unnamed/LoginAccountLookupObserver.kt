/*
 * Handles the account lookup result on the login screen. It stops the login button's loading state
 * and records on the view model whether MFA is needed. It then navigates by the first entry of the
 * returned auth list: mobile, otp and email go to the MFA screen with that type under "mfa", and
 * init_password and password go to their own screens. Every route carries the full auth list, and
 * an empty list or any exception shows the config-error toast.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.LookUpBean
import com.bytedance.topgo.fragment.LoginAccountFragment
import com.mi.oa.R

public final class LoginAccountLookupObserver<T: Any?>(public val fragment: LoginAccountFragment) : Observer<T?> {


    public override fun onChanged(value: T?) {
        val data = value as LookUpBean?
        val binding = fragment.binding
        binding.btnLogin.stopLoading()
        try {
            val viewModel = fragment.viewModel
            // needMfa ends up false both when the data is null and when the lookup reports no MFA.
            var mfa = false
            if (data != null && data.mfa) {
                mfa = true
            }
            viewModel.needMfa = mfa
            if (data != null) {
                val str = "auth = " + data.auth
                Logger2.logDebug(fragment.tag)
                if (CollectionUtils.isEmpty(data.auth)) {
                    Logger2.showToast(fragment.getString(R.string.login_get_config_error))
                    return
                }
                // The first auth step decides where the login flow goes next
                val firstAuth = data.auth[0]
                Logger2.logDebug(fragment.tag)
                // An unrecognised first auth type falls into the empty else branch, so the user
                // stays on this screen with the spinner stopped and no message shown.
                when (firstAuth) {
                    "mobile" -> {
                        val args = Bundle()
                        args.putString("mfa", "mobile")
                        // The list is copied because putStringArrayList takes an ArrayList. For
                        // example, auth ["mobile", "password"] sends mfa="mobile" together with
                        // both entries.
                        args.putStringArrayList("auth", ArrayList(data.auth))
                        fragment.findNavController().navigate(R.id.action_accountFragment_to_mfaFragment,
                            args)
                    }
                    "otp" -> {
                        val args = Bundle()
                        args.putString("mfa", "otp")
                        args.putStringArrayList("auth", ArrayList(data.auth))
                        fragment.findNavController().navigate(R.id.action_accountFragment_to_mfaFragment,
                            args)
                    }
                    "email" -> {
                        val args = Bundle()
                        args.putString("mfa", "email")
                        args.putStringArrayList("auth", ArrayList(data.auth))
                        fragment.findNavController().navigate(R.id.action_accountFragment_to_mfaFragment,
                            args)
                    }
                    "init_password" -> {
                        val args = Bundle()
                        args.putStringArrayList("auth", ArrayList(data.auth))
                        fragment.findNavController().navigate(R.id.action_accountFragment_to_loginInitPwdFragment,
                            args)
                    }
                    "password" -> {
                        val args = Bundle()
                        args.putStringArrayList("auth", ArrayList(data.auth))
                        fragment.findNavController()
                            .navigate(R.id.action_accountFragment_to_passwordFragment, args)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.logError(fragment.tag, "lookup result handling failed", e)
            // If the fragment has no context, the toast is skipped instead of the lookup failing
            // on getString.
            fragment.context?.getString(R.string.login_get_config_error)?.let { Logger2.showToast(it) }
        }
    }
}
