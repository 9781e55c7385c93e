/*
 * Reacts to the code-send result on the MFA email screen. Only a result of exactly "success"
 * records the send time, shows a toast and restarts the input countdown.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaEmailFragment
import com.mi.oa.R

/**
 * 短信验证码发送结果观察者
 */
class SmsCodeSentObserver<T: Any?>(
    private val fragment: LoginV2MfaEmailFragment
) : Observer<T> {
    override fun onChanged(it: T) {
        val result = it as CommonStringResultBean?
        // 发送成功
        if (result != null && "success" == result.result) {
            // 更新最后发送时间
            val sendTime = System.currentTimeMillis()
            // The time is kept at class level on TopGoApplication, so it outlives this fragment
            // instance.
            TopGoApplication.lastEmailCodeSendTime = sendTime
            // 显示发送成功提示
            Logger2.showToast(R.string.login_send_sms_success)
            // 重新计时
            fragment.mBinding.codeInputLayout.startCountdown("email")
        }
    }
}
