/*
 * Observer for the password-change result that works only after the fragment has sent a change,
 * and then stops the submit loading and navigates home on success.
 */
package unnamed

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.AccountPasswordChangeFragment
import com.mi.oa.R

class PasswordChangeObserver<T>(@JvmField val fragment: AccountPasswordChangeFragment) : Observer<T> {
    override fun onChanged(o: T) {
        // Values delivered before a change is sent, such as a result LiveData replays on
        // subscription, are ignored.
        if (!fragment.changeSent) return
        val msg = o as String
        fragment.binding.submitButton.stopLoading()
        // Only the exact string success navigates, and any other message just ends the loading.
        if (!TextUtils.isEmpty(msg) && msg == "success") {
            Logger2.logTrace("AccountPasswordChangeFragment")
            fragment.findNavController().navigate(R.id.action_pwdChangeFragment_to_accountHomeFragment)
        }
    }
}
