/*
 * Handles a certificate-apply result code: stops the button's loading state, installs the Wi-Fi
 * certificate on 0 if an application is still pending, otherwise shows a busy toast.
 */
package unnamed

import android.widget.Toast
import com.bytedance.topgo.fragment.EmployeeWifiCertFragment
import com.mi.oa.R

class ApplyCertResultHandler(private val fragment: EmployeeWifiCertFragment) :
    (Int) -> Unit {
    override fun invoke(it: Int) {
        fragment.binding.btnConfig.stopLoading()
        if (it == 0) {
            if (fragment.certApplying) {
                fragment.installWifiCert()
            }
        } else {
            Logger2.showToast(fragment.getString(R.string.wifi_cert_config_requesting_busy1), Toast.LENGTH_SHORT)
        }
    }
}
