package unnamed

import android.text.TextUtils
import com.bytedance.topgo.bean.WifiCertStatusBean
import com.bytedance.topgo.fragment.EmployeeWifiCertFragment

/**
 * The stored certificate's status on the server. Status 0 is a valid certificate (as 0 is the
 * active state of the employee Wi-Fi setting) and changes nothing; any other status marks it
 * expired, as a changed device does: configuration is reset, the page asks to configure again (a
 * new certificate is then requested) and shows the server's status message as the tip.
 */
class CertStatusObserver(private val fragment: EmployeeWifiCertFragment) : (WifiCertStatusBean) -> Unit {
    override fun invoke(bean: WifiCertStatusBean) {
        Logger2.logInfo("EmployeeWifiCertFragment", "cert status = $bean")
        if (bean.status == 0) {
            return
        }
        if (!TextUtils.isEmpty(bean.status_msg)) {
            fragment.binding.tvTips.text = bean.status_msg
        }
        fragment.certPrefs.setCertConfigSuccess(false)
        fragment.certExpired = true
        fragment.setConnectState(EmployeeWifiCertFragment.CertConnectState.STEP_CSR_CONFIG_NO)
    }
}
