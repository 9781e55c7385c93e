/*
 * Handles an MfaTypeBean update for the account-security home screen. When the bean names a type
 * and carries a non-empty list of types, it navigates to the MFA fragment, passing the fragment's
 * issue and the bean in a Bundle. Otherwise it shows a dialog with the change-password tip that
 * includes the app name.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.bean.MfaTypeBean
import com.bytedance.topgo.fragment.AccountSecurityHomeFragment
import com.mi.oa.R

class MfaTypeObserver<T>(private val fragment: AccountSecurityHomeFragment) : Observer<T> {

    override fun onChanged(t: T) {
        // Unchecked cast: if T is anything other than MfaTypeBean, this throws ClassCastException.
        val mfaType = t as MfaTypeBean
        if (!mfaType.type.isNullOrEmpty() && !CollectionUtils.isEmpty(mfaType.types)) {
            val bundle = Bundle()
            bundle.putString("issue", fragment.issue)
            bundle.putSerializable("mfaType", mfaType)
            fragment.findNavController().navigate(
                R.id.action_accountHomeFragment_to_mfaFragment,
                bundle,
            )
        } else {
            // When the fragment is detached and has no activity, no dialog is shown.
            fragment.activity?.let {
                Logger2.showCommonDialog(
                    it,
                    fragment.getString(R.string.login_v2_change_pwd_tips, fragment.getString(R.string.app_name)),
                    "",
                    null,
                )
            }
        }
    }
}
