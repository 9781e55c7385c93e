/*
 * On click, shows a help dialog for OTP login whose message is formatted with the app name and the
 * administrator name from the fragment's login settings. The dialog is given
 * CancelDialogClickListener, which cancels the dialog when it is invoked.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaOTPFragment
import com.mi.oa.R

class LoginOtpHelpClickListener constructor(private val fragment: LoginV2MfaOTPFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val loginSettingBean = fragment.viewModel.mLoginSettingData.value
        // Missing settings data, a missing admin or a missing name all fall back to an empty
        // string, so the message still formats.
        val adminName = loginSettingBean?.admin?.name ?: ""
        Logger2.showCommonDialog(
            fragment.activity,
            fragment.getString(
                R.string.login_otp_help,
                fragment.getString(R.string.app_name),
                adminName
            ),
            2,
            null,
            fragment.getString(R.string.alert_btn),
            null,
            true,
            false,
            CancelDialogClickListener,
            null
        )
    }

    /**
     * Stateless shared listener that cancels whichever dialog invokes it, whatever the button.
     */
    object CancelDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
