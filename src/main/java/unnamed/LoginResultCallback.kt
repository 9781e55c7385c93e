package unnamed

import androidx.fragment.app.Fragment
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.bean.UserInfo

/**
 * The end of a login, once the agreement is signed: the user (and the OTP it carries) is saved,
 * then the main screen opens in place of the login screens.
 */
class LoginResultCallback(private val fragment: Fragment, private val userInfo: UserInfo?) : Callback<Boolean> {
    override fun onCallback(signed: Boolean?) {
        MainActivity.SaveOtp.saveUserInfo(userInfo, null, Callback<Boolean> {
            val activity = fragment.activity ?: return@Callback
            RouterManager.startMainActivity(activity, true)
        })
    }
}
