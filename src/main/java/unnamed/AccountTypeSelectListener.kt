/*
 * Listens for selections in an adapter view of account types. It stores the chosen string on
 * whichever of the two login fragments owns the listener, then asks that fragment to refresh its
 * account inputs.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import com.bytedance.topgo.loginv2.fragment.LoginV2BaseFragment
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment
import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
class AccountTypeSelectListener(private val accountTypes: ArrayList<String>,
    private val fragment: LoginV2BaseFragment
) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing.
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Positions must index accountTypes, or this throws IndexOutOfBoundsException.
        // The password login page and the forgot-password OTP page share this listener.
        if (fragment is LoginV2ForgetPwdMfaOTPFragment) {
            fragment.currentAccountType = accountTypes[pos]
            fragment.updateAccountFields()
            // Returning here keeps the OTP page from reaching the cast below.
            return
        }
        // Any fragment that is not the OTP page is taken to be the password page, so any other
        // LoginV2BaseFragment subclass makes this cast throw ClassCastException.
        fragment as LoginV2FeilianPwdFragment
        fragment.accountType = accountTypes[pos]
        StringUtils2.appendAndLog(StringUtils2.builderOf("selected account type = "), fragment.accountType, fragment.logTag)
        fragment.updateAccountInputs()
    }

}
