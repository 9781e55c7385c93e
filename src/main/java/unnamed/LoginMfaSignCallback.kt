package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.bean.UserInfo

/**
 * The end of a login that went through MFA or an initial-password step, once the agreement is
 * signed: the user's OTP is saved, then ActivityStateCallback opens the main screen. The owner is
 * the login fragment (or activity) that started the signing.
 */
class LoginMfaSignCallback(owner: Any, private val userInfo: Any?) : Callback<Boolean> {
    val fragment: Fragment? = owner as? Fragment
    private val activityOwner: Activity? = owner as? Activity

    /** The activity to leave for the main screen (null once the owner is detached). */
    val hostActivity: Activity?
        get() = activityOwner ?: fragment?.activity

    override fun onCallback(signed: Boolean?) {
        MainActivity.SaveOtp.saveUserInfo(userInfo as? UserInfo, null, ActivityStateCallback(this))
    }
}
