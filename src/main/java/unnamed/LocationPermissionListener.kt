package unnamed

import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment
import com.mi.oa.R

/**
 * The employee Wi-Fi password page's one-click connect, once location may be read: connects the
 * shown SSID with the account and decrypted password (PEAP); without all three a failure toast is
 * shown. A refusal shows the permission-denied dialog.
 */
class LocationPermissionListener(private val fragment: EmployeeWifiPwdFragment) : PermissionUtils.PermissionListener {
    override fun onPermissionAllowed() {
        fragment.permissionDialog?.dismiss()
        val setting = fragment.getEmployeeSetting()
        val ssid = fragment.binding.tvWifiName.text.toString()
        // ssidName holds the account (bindEmployeeSetting sets it).
        val identity = fragment.ssidName
        val password = setting?.getDecryptPassword()
        if (ssid.isEmpty() || identity.isNullOrEmpty() || password.isNullOrEmpty()) {
            Logger2.showToast(R.string.connectedFail)
            return
        }
        fragment.isConnectInProgress = true
        fragment.binding.btnConnect.startLoadingWithMessage(fragment.getString(R.string.employee_wifi_connecting))
        fragment.connectHelper?.doConnect(ssid, identity, password, "", "", false, fragment.connectCallback,
            setting.trustedServerNames, null, fragment.selectedSsid?.isHide ?: false)
    }

    override fun onPermissionDenied() {
        fragment.permissionDialog?.dismiss()
        fragment.showPermissionDeniedDialog()
    }
}
