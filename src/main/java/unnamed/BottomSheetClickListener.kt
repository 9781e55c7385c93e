package unnamed

import android.view.View
import com.bytedance.topgo.fragment.SettingFragment

/** The logout sheet of the settings page: 0 logs this device out, 1 every device, 2 closes the sheet. */
class BottomSheetClickListener(private val action: Int, private val fragment: SettingFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.logoutDialog?.dismiss()
        if (action == 2) return
        fragment.showProgressDialog()
        SettingFragment.performLogout(fragment, action == 1)
    }
}
