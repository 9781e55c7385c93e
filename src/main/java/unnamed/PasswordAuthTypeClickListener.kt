package unnamed

import android.view.View
import com.bytedance.topgo.fragment.LoginPasswordFragment

/** The password page's other sign-in types: 0 opens the MFA step of the first, 1 of the second. */
class PasswordAuthTypeClickListener(private val index: Int, private val fragment: LoginPasswordFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val type = if (index == 0) fragment.firstAuthType else fragment.secondAuthType
        fragment.navigateToMfa(type, false, fragment.authTypes)
    }
}
