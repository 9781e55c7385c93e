/*
 * Back button listener that pops the LDAP login fragment's navigation back stack, returning to the
 * previous destination.
 */
package unnamed

import android.view.View
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.LoginAccountLdapFragment

class LoginAccountLdapBackListener(
    private val fragment: LoginAccountLdapFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.findNavController().popBackStack()
    }
}
