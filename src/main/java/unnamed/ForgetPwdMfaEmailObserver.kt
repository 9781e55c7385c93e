/*
 * Watches the result of the forgot-password email code request and, on success, starts the resend
 * countdown.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.loginv2.fragment.LoginV2ForgetPwdMfaEmailFragment
import com.mi.oa.R

class ForgetPwdMfaEmailObserver (private val fragment: LoginV2ForgetPwdMfaEmailFragment): Observer<CommonStringResultBean?> {

    override fun onChanged(bean: CommonStringResultBean?) {
        // Only a non-null bean whose result equals "success" acts; a null bean or any other result
        // does nothing, so no countdown starts.
        if (null != bean && "success" == bean.result) {
            // The send time is stored app-wide so that it is available outside this fragment.
            TopGoApplication.lastSmsSendTime = System.currentTimeMillis()
            Logger2.showToast(R.string.login_send_sms_success)
            fragment.mBinding.codeInput.startCountdown("email")
        }
    }
}
