/*
 * Passes permission results to the Wi-Fi certificate fragment. It closes the fragment's dialog
 * first, then connects or requests location, or shows a denial dialog.
 */
package unnamed

import android.app.Dialog
import com.bytedance.topgo.fragment.EmployeeWifiCertFragment

class WifiCertPermissionCallback(
    private val fragment: EmployeeWifiCertFragment
) : PermissionUtils.PermissionListener {
    override fun onPermissionAllowed() {
        fragment.permissionDialog?.dismiss()
        fragment.connectOrRequestLocation()
    }

    override fun onPermissionDenied() {
        fragment.permissionDialog?.dismiss()
        fragment.showPermissionDeniedDialog()
    }
}
