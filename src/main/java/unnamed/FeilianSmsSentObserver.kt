/*
 * Handles an SMS-send result. Only a non-null result reading "success" records the send time
 * app-wide, shows a toast and starts the mobile code countdown.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianMobileFragment
import com.mi.oa.R

class FeilianSmsSentObserver<T>(
        private val fragment: LoginV2FeilianMobileFragment
) : Observer<T> {

    override fun onChanged(t: T) {
        // A T that is not this bean type throws ClassCastException here.
        val bean = t as CommonStringResultBean?
        if (bean != null && "success".equals(bean.result)) {
            TopGoApplication.smsSentTime = System.currentTimeMillis()
            Logger2.showToast(R.string.login_send_sms_success)
            fragment.binding.layoutCodeInput.startCountdown("mobile")
        }
    }

}
