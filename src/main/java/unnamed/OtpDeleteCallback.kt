/*
 * Shows a delete confirmation dialog for the OTP entry it receives, naming the entry's issuer and
 * email. The dialog wires confirmation to HomeOtpDeleteListener with that entry and cancellation
 * to DismissDialogListener.
 */
package unnamed

import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.fragment.HomeFragment
import com.mi.oa.R

@Suppress("UNCHECKED_CAST")
class OtpDeleteCallback(private val fragment: HomeFragment) : Callback<OTPBean> {
    override fun onCallback(result: OTPBean?) {
        // A null result makes this cast throw, so callers must always pass an OTPBean.
        val otpBean = result as OTPBean
        // The message is the account label, a space, the issuer, a space, then the email on a new
        // line.
        Logger2.showCommonDialog(fragment.activity, fragment.getString(R.string.otp_delete_dialog_account) + " " + otpBean.issuer
            .toString() + " " + "\n" + otpBean.email,
            4,
            fragment.getString(R.string.otp_delete_dialog_title),
            fragment.getString(R.string.otp_delete_dialog_del),
            fragment.getString(R.string.dialog_cancel),
            true,
            false,
            fragment.resources.getColor(R.color.text_title_black),
            fragment.resources.getColor(R.color.dialog_red_color),
            HomeOtpDeleteListener(fragment,otpBean),
            DismissDialogListener
        )
    }
}
