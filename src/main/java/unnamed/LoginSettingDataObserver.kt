package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

/** Hands each login setting to the first login page. */
class LoginSettingDataObserver(private val fragment: LoginAccountFirstFragment) : Observer<LoginSettingBean?> {
    override fun onChanged(value: LoginSettingBean?) {
        fragment.handleLoginSetting(value)
    }
}
