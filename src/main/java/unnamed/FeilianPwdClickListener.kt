/*
 * Sends clicks to the fragment's static forgot-password handler, passing the fragment itself.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment

class FeilianPwdClickListener(val fragment: LoginV2FeilianPwdFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        LoginV2FeilianPwdFragment.handleForgetPassword(fragment)
    }
}
