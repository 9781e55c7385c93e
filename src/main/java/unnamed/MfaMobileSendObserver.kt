/*
 * Reacts to the result of sending an MFA SMS code. Only a "success" result records the send time,
 * shows a toast, and starts the code input's mobile countdown.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaMobileFragment
import com.mi.oa.R

class MfaMobileSendObserver(val fragment: LoginV2MfaMobileFragment) : Observer<Any?> {

    override fun onChanged(result: Any?) {
        val response = result as CommonStringResultBean?
        if (response != null && "success" == response.result) {
            // The send time is kept on the application object, so it outlives this fragment.
            TopGoApplication.lastSmsSendTime = System.currentTimeMillis()
            Logger2.showToast(R.string.login_send_sms_success)
            fragment.mBinding.codeInputLayout.startCountdown("mobile")
        }
    }
}
