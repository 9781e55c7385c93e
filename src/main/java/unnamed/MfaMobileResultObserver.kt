/*
 * Forwards each LiveData emission to the MFA mobile fragment as a verification result.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.LoginV2Result
import com.bytedance.topgo.loginv2.fragment.LoginV2MfaMobileFragment

/**
 * verify result observer
 */
class MfaMobileResultObserver<T>(val fragment: LoginV2MfaMobileFragment) : Observer<T> {
    public override fun onChanged(value: T) {
        // The unchecked cast throws ClassCastException if the observed value is not a
        // LoginV2Result.
        val result = value as LoginV2Result
        fragment.onMfaVerifyResult(result)
    }
}
