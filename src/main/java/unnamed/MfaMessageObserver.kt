/*
 * Fills the MFA message line from an observed code result. For the fragment's auth type, mobile or
 * email, it formats that contact into a string chosen by whether the issue is change_mobile, and a
 * null result clears the text.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.MfaCodeResultBean
import com.bytedance.topgo.fragment.MfaFragment
import com.mi.oa.R

class MfaMessageObserver<T>(private val fragment: MfaFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A value that is not an MfaCodeResultBean fails this cast with a ClassCastException.
        val mfaCodeResult = value as MfaCodeResultBean?
        if (mfaCodeResult != null) {
            // Any other auth type leaves the text as it was.
            when (fragment.authType) {
                "mobile" -> {
                    // A missing mobile or email is formatted as an empty string, not as the text
                    // null.
                    val hideMobile = mfaCodeResult.mobile ?: ""
                    fragment.mfaBinding.tvMfaMsg.text =
                        if ("change_mobile" == fragment.issue) {
                            fragment.getString(
                                R.string.account_mfa_change_mobile_msg,
                                hideMobile
                            )
                        } else {
                            fragment.getString(R.string.account_mfa_msg, hideMobile)
                        }
                }
                "email" -> {
                    val hideEmail = mfaCodeResult.email ?: ""
                    fragment.mfaBinding.tvMfaMsg.text =
                        if ("change_mobile" == fragment.issue) {
                            fragment.getString(
                                R.string.account_mfa_change_mobile_email_msg,
                                hideEmail
                            )
                        } else {
                            fragment.getString(R.string.account_mfa_email_msg, hideEmail)
                        }
                }
            }
        } else {
            fragment.mfaBinding.tvMfaMsg.text = ""
        }
    }
}
