/*
 * Reacts to a send-code result: only a bean whose result is exactly success records the send time,
 * shows a toast and starts the email input countdown. A null bean or any other result does
 * nothing.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment
import com.mi.oa.R

class LoginV2SmsResultObserver(private val fragment: LoginV2FeilianEmailFragment) : Observer<CommonStringResultBean?> {
    override fun onChanged(bean: CommonStringResultBean?) {
        if (bean != null && "success" == bean.result) {
            TopGoApplication.lastSendCodeTime = System.currentTimeMillis()
            Logger2.showToast(R.string.login_send_sms_success)
            fragment.mBinding.layoutEmailCodeInput.startCountdown("email")
        }
    }
}
