/*
 * Handles the permission prompt result for the employee Wi-Fi screen. When permission is granted
 * and the re-check passes, it locks input, shows loading and asks the fragment's connector to join
 * the shown network with the stored identity and decrypted password. Missing values show a failure
 * toast and restore the button and input instead. Denial closes the prompt and shows the denied
 * dialog.
 */
package unnamed

import com.bytedance.topgo.fragment.EmployeeWifiPwdFragment
import com.mi.oa.R

class EmployeeWifiPermissionListener(val fragment: EmployeeWifiPwdFragment) : PermissionHelper.PermissionListener {
    override fun onPermissionAllowed() {
        fragment.permissionDialog?.dismiss()
        // Permissions are checked again even after being allowed; a failed check hands off to
        // onCheckFailed.
        if (!PermissionHelper.check(fragment.activity)) {
            fragment.onCheckFailed()
        } else {
            val button = fragment.mBinding.btnConnect
            fragment.setInputEnabled(false)
            fragment.isConnecting = true
            button.showLoading(fragment.getString(R.string.employee_wifi_connecting))
            val ssid = fragment.mBinding.tvWifiName.text.toString()
            val identity = fragment.identity
            val decryptPassword = fragment.getEmployeeSetting()?.decryptPassword
            if (ssid.isNotEmpty() && !identity.isNullOrEmpty() && !decryptPassword.isNullOrEmpty()) {
                // The hidden flag comes from the selected SSID and defaults to false when none is
                // selected.
                val hidden = fragment.selectedSsid?.isHide ?: false
                fragment.wifiConnector?.connect(
                    ssid,
                    identity,
                    decryptPassword,
                    "",
                    "",
                    false,
                    fragment.connectCallback,
                    fragment.getEmployeeSetting()?.trustedServerNames,
                    null,
                    hidden
                )
            } else {
                Logger2.showToast(R.string.connectedFail)
                button.stopLoading()
                fragment.isConnecting = false
                fragment.setInputEnabled(true)
            }
        }
    }

    override fun onPermissionDenied() {
        fragment.permissionDialog?.dismiss()
        fragment.showPermissionDeniedDialog()
    }
}
