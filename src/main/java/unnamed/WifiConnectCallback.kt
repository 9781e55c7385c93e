/*
 * Joins the device to the employee Wi-Fi once it is told whether Wi-Fi could be turned on. It
 * turns the stored credentials into a WifiConfiguration and adds it through WifiManager. Then it
 * arms WifiConnectTimeoutTask on utils.handler, registers utils.connectionReceiver for supplicant
 * state changes, and only after that enables the network. Errors before enabling are reported once
 * through utils.connectListener; the later outcome is left to the receiver and the timeout task.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiEnterpriseConfig
import android.net.wifi.WifiManager
import android.util.Base64
import com.bytedance.topgo.utils.wifi.WifiPeapConnErr
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Runs once Wi-Fi is on: builds the employee network's 802.1X configuration (EAP-TLS with the
 * client certificate, or PEAP/MSCHAPv2 with account and password), adds it and connects, with the
 * connection receiver and the timeout watching the outcome.
 */
class WifiConnectCallback(
    private val utils: WifiUtils,
    private val isTls: Boolean,
    private val ssid: String,
    private val identity: String,
    private val password: String,
    private val caCert: String,
    private val pfxCert: String,
    private val certDomainName: String?,
    private val isHiddenSsid: Boolean,
    private val trustedServerNames: List<String>?
) : Callback<Boolean> {

    @SuppressLint("MissingPermission")
    override fun onCallback(enabled: Boolean) {
        if (!enabled) {
            utils.connectListener?.onConnectError(WifiPeapConnErr.ERR_ENABLE_WIFI)
            return
        }
        // Any exception from building the config turns into -1, the value addNetwork returns when
        // it refuses a network. Examples are bad Base64, a wrong PKCS12 password, malformed CA
        // text or a failed cast. Both cases then take the single error path below.
        val networkId = try {
            utils.wifiManager.addNetwork(buildConfig())
        } catch (e: Exception) {
            Logger2.logError("WifiConnectCallback", "build wifi config failed", e)
            -1
        }
        if (networkId == -1) {
            utils.connectListener?.onConnectError(WifiPeapConnErr.ERR_COULD_NOT_CONNECT)
            return
        }
        // The timeout is armed and the receiver registered before enableNetwork, so the watchers
        // are in place when the supplicant starts changing state.
        utils.handler.postDelayed(WifiConnectTimeoutTask(utils, ssid), utils.connectTimeoutMillis)
        val receiver = utils.connectionReceiver.apply {
            connectedSsid = ssid
            connectivityManager = utils.connectivityManager
        }
        // A failed registration is only logged. The connection still goes ahead, with the timeout
        // task left as the watcher.
        try {
            utils.mContext.registerReceiver(receiver, IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
        } catch (e: Exception) {
            Logger2.logError("WifiConnectCallback", "register receiver failed", e)
        }
        utils.wifiManager.enableNetwork(networkId, true)
    }

    private fun buildConfig(): WifiConfiguration {
        val enterprise = WifiEnterpriseConfig()
        enterprise.identity = identity
        if (isTls) {
            enterprise.eapMethod = WifiEnterpriseConfig.Eap.TLS
            val store = KeyStore.getInstance("PKCS12")
            // One password both opens the PKCS12 file and unlocks its key, and the same password
            // is used as the PEAP password in the other branch.
            store.load(ByteArrayInputStream(Base64.decode(pfxCert, Base64.DEFAULT)), password.toCharArray())
            // Only the first alias the KeyStore lists is used; any further entries in the file are
            // ignored.
            val alias = store.aliases().nextElement()
            enterprise.setClientKeyEntry(
                store.getKey(alias, password.toCharArray()) as PrivateKey,
                store.getCertificate(alias) as X509Certificate
            )
        } else {
            enterprise.eapMethod = WifiEnterpriseConfig.Eap.PEAP
            enterprise.phase2Method = WifiEnterpriseConfig.Phase2.MSCHAPV2
            enterprise.password = password
        }
        // An empty caCert sets no CA certificate. Otherwise the PEM text is turned into bytes with
        // the platform default charset and parsed as X.509.
        if (caCert.isNotEmpty()) {
            val factory = CertificateFactory.getInstance("X.509")
            enterprise.caCertificate = factory.generateCertificate(ByteArrayInputStream(caCert.toByteArray())) as X509Certificate
        }
        // certDomainName takes priority over trustedServerNames. The list is joined with ';', for
        // example [a.example, b.example] gives "a.example;b.example". With neither set, no suffix
        // match is configured.
        if (!certDomainName.isNullOrEmpty()) {
            enterprise.domainSuffixMatch = certDomainName
        } else if (!trustedServerNames.isNullOrEmpty()) {
            enterprise.domainSuffixMatch = trustedServerNames.joinToString(";")
        }
        return WifiConfiguration().apply {
            // WifiConfiguration expects a plain SSID in double quotes, which convertToQuotedString
            // supplies.
            SSID = SSIDUtils.convertToQuotedString(ssid)
            hiddenSSID = isHiddenSsid
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP)
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X)
            enterpriseConfig = enterprise
        }
    }
}
