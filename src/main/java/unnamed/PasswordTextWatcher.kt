/*
 * Watches a password field on the reset-password screen. After each edit it puts the
 * repeat-password input back on its normal background and hides the tip text.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2ResetPwdActivity
import com.mi.oa.R

class PasswordTextWatcher(private val activity: LoginV2ResetPwdActivity):TextWatcher {
    /**
     * Only afterTextChanged acts; TextWatcher requires the other two callbacks, which are left
     * empty.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        activity.binding.repPasswordInput.setPwdBackground(R.drawable.bg_login_v2_input)
        activity.binding.tvTips.visibility = View.GONE
    }
}
