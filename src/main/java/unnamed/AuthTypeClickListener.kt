package unnamed

import android.view.View
import com.bytedance.topgo.fragment.LoginInitPwdFragment

/** The initial-password page's other sign-in types: 0 opens the MFA step of the first, 1 of the second. */
class AuthTypeClickListener(private val index: Int, private val fragment: LoginInitPwdFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        LoginInitPwdFragment.navigateToMfa(fragment, if (index == 0) fragment.authType1 else fragment.authType2)
    }
}
