/*
 * Text watcher for an email field that turns the get-code control of the fragment's email-code
 * input on only while the field holds text.
 */
package unnamed

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment

class FeilianEmailTextWatcher(@JvmField val fragment: LoginV2FeilianEmailFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        // An empty field disables the control, and any character, including whitespace, enables
        // it, because isEmpty checks only the length.
        if (TextUtils.isEmpty(s.toString())) {
            fragment.mBinding.layoutEmailCodeInput.setGetCodeEnabled(false)
        } else {
            fragment.mBinding.layoutEmailCodeInput.setGetCodeEnabled(true)
        }
    }
}
