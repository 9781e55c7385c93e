/*
 * Keeps the verify-code view's get-code button enabled only while the watched text is non-empty.
 * Only afterTextChanged acts; the other two callbacks do nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment

class ForgetPwdEmailWatcher(val fragment: LoginV2ForgetPwdMfaEmailFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // An empty string counts as empty, so clearing the field disables the button again.
        if (TextUtils.isEmpty(s.toString())) {
            fragment.mBinding.verifyCodeView.setGetCodeEnabled(false)
        } else {
            fragment.mBinding.verifyCodeView.setGetCodeEnabled(true)
        }
    }
}
