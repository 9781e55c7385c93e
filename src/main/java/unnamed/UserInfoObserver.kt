package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.UserInfo
import com.bytedance.topgo.fragment.LoginAccountRadiusFragment

class UserInfoObserver(private val fragment: LoginAccountRadiusFragment) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        // A null or non-UserInfo value makes this cast throw.
        val userInfo = o as UserInfo
        fragment.onUserInfoLoaded()
        fragment.getAgreementViewModel().signWithCallback(LoginMfaSignCallback(fragment, userInfo))
    }
}
