/*
 * Validates the password through the reset activity whenever the watched field loses focus;
 * gaining focus does nothing.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2ResetPwdActivity

class ResetPwdFocusListener(
        private val activity: LoginV2ResetPwdActivity
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            activity.validatePassword()
        }
    }
}
