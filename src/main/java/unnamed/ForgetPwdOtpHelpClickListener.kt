/*
 * On click, shows a help dialog about OTP. Its message is formatted with the app name and the
 * admin name taken from the view model's current login settings.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaOTPFragment
import com.mi.oa.R

class ForgetPwdOtpHelpClickListener(val fragment: LoginV2ForgetPwdMfaOTPFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val loginSetting = fragment.getViewModel().mLoginSettingData.value
        // An empty admin name is used when the settings are not loaded yet or have no admin.
        val adminName = loginSetting?.admin?.name ?: ""
        Logger2.showCommonDialog(
            fragment.activity,
            fragment.getString(
                R.string.login_otp_help,
                fragment.getString(R.string.app_name),
                adminName
            ),
            2, null,
            fragment.getString(R.string.alert_btn),
            null,
            true,
            false,
            DialogCancelListener,
            null
        )
    }
}
