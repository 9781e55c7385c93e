/*
 * Forwards each LiveData change to the login fragment's agreement update, cast to AgreementBean or
 * null.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

class AgreementObserver<T>(val fragment: LoginAccountFirstFragment) : Observer<T> {
    override fun onChanged(t: T?) {
        fragment.updateAgreement(t as AgreementBean?)
    }
}
