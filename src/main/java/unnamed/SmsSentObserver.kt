/*
 * Observer that, on a successful SMS-send result, records the send time, shows a toast and starts
 * the mobile code countdown.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaMobileFragment
import com.mi.oa.R

class SmsSentObserver<T>(@JvmField val fragment: LoginV2ForgetPwdMfaMobileFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val bean = o as CommonStringResultBean?
        if (bean != null && "success" == bean.result) {
            // The send time is kept as epoch milliseconds in a global field on TopGoApplication
            // rather than in the fragment, and null or non-success results change nothing.
            TopGoApplication.lastSmsSentTime = System.currentTimeMillis()
            Logger2.showToast(R.string.login_send_sms_success)
            fragment.mBinding.codeInput.startCountdown("mobile")
        }
    }
}
