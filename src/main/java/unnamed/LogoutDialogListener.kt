/*
 * Confirm handler for logout. It cancels the dialog, shows progress and asks the VPN operator to
 * disconnect, then logs out when the disconnect callback fires.
 */
package unnamed

import android.content.DialogInterface
import com.bytedance.topgo.base.vpn.VpnOperatorImplKt
import com.bytedance.topgo.fragment.SettingFragment

@Suppress("UNCHECKED_CAST")
class LogoutDialogListener(private val fragment: SettingFragment):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        fragment.showProgressDialog()
        try {
            VpnOperatorImplKt.getInstance(true, true).disconnectVpnWithCallBack(object :
                Callback<Boolean> {
                // The Boolean result is ignored, so logout follows whether or not the disconnect
                // succeeded.
                override fun onCallback(result: Boolean?) {
                    SettingFragment.performLogout(fragment,false)
                }
            })
        } catch (e: Exception) {
            SettingFragment.performLogout(fragment,false)
        }
    }
}
