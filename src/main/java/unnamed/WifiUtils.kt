package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.utils.wifi.WifiConnectionReceiver
import com.bytedance.topgo.utils.wifi.WifiPeapConnErr
import com.bytedance.topgo.utils.wifi.WifiStateReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.x509.TBSCertificateStructure
import org.bouncycastle.asn1.x509.X509Name
import org.bouncycastle.jce.X509Principal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.HashMap

/**
 * Joins, disconnects from and forgets Wi-Fi networks through WifiManager, and picks CA
 * certificates for enterprise setups. Connection results arrive through broadcast receivers and
 * reach the caller's listener; they are not returned. State shared across a connection attempt:
 * connectListener, currentSsid, wifiEnabledCallback and every task posted on handler.
 * releaseReceivers is meant to end this instance's use.
 */
class WifiUtils(
    val mContext: Context,
    val mExternalScope: CoroutineScope,
) {

    val tag = "WifiUtils"

    /**
     * Delay, in milliseconds, before WifiConnectTimeoutTask runs when doConnect re-enables an old
     * configuration instead of creating a new one.
     */
    val connectTimeoutMillis: Long = 20000

    var wifiManager: WifiManager =
        mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    var connectivityManager: ConnectivityManager =
        mContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Every
     * delayed task here shares it, so removeCallbacksAndMessages(null) clears all of them at once,
     * including a pending timeout task.
     */
    val handler = Handler()

    /**
     * Receives the radio's enabled state from wifiStateReceiver. It unregisters that receiver
     * first, so each registration delivers at most one result, then forwards the state to whatever
     * wifiEnabledCallback doConnect installed.
     */
    val wifiEnabledListener: Callback<Boolean> =
        Callback<Boolean> { enabled ->
            Logger2.logDebug(tag, "WIFI ENABLED... $enabled")
            unregisterReceiverSafely(mContext, wifiStateReceiver)
            wifiEnabledCallback?.onCallback(enabled)
        }

    /**
     * Listener for connectionReceiver on the fresh-configuration path. A success is reported at
     * once. An error is held for 3 seconds and then checked again with isAlreadyConnected, so an
     * error broadcast sent while the link is still coming up can still end as a success. Both
     * paths record a wifi_connection_status event when FeatureFlags.enabled.
     */
    val connectionListener: WifiConnectListener = object : WifiConnectListener {
        override fun onConnectError(connectionError: WifiPeapConnErr) {
            Logger2.logDebug(tag, "DIDN'T CONNECT TO WIFI $connectionError")
            // The recheck runs 3000 ms later on handler. Because it finishes with
            // removeCallbacksAndMessages(null), it also cancels any timeout task still pending.
            handler.postDelayed({
                val alreadyConnected =
                    isAlreadyConnected(wifiManager, connectivityManager, currentSsid)
                Logger2.logDebug(
                    tag,
                    "onConnectError double check  alreadyConnected = $alreadyConnected ssid = $currentSsid"
                )
                if (alreadyConnected) {
                    connectListener?.onConnectSuccess()
                } else {
                    connectListener?.onConnectError(connectionError)
                }
                unregisterReceiverSafely(mContext, connectionReceiver)
                handler.removeCallbacksAndMessages(null)
            }, 3000)

            // The status field carries the error's numeric code as text, while the success path
            // uses "0". A null currentSsid is stored as an empty string.
            val data = HashMap<String, String?>()
            data["status"] = connectionError.code.toString()
            data["msg"] = connectionError.msg
            data["ssid"] = currentSsid.orEmpty()
            // report the connection result as an event
            if (FeatureFlags.enabled) {
                // The map is turned into JSON text and parsed back into a JSONObject, so the
                // dimension nests as an object and not as a quoted string.
                val dimension = TopGoApplication.getJsonConverter().toJson(data)
                val event = JSONObject()
                event.put("event_name", "wifi_connection_status")
                event.put("event_time", System.currentTimeMillis())
                event.put("dimension", JSONObject(dimension))
                // The store runs on the IO dispatcher in GlobalScope, so cancelling mExternalScope
                // does not stop the write.
                GlobalScope.launch(Dispatchers.IO) { ApmEventCacheStore.instance.storeEvent(event) }
            }
        }

        override fun onConnectSuccess() {
            Logger2.logDebug(tag, "CONNECTED SUCCESSFULLY")
            // The receiver is unregistered before the caller is told, so a late broadcast cannot
            // deliver a second result. Clearing the handler drops the pending 3-second recheck or
            // timeout.
            unregisterReceiverSafely(mContext, connectionReceiver)
            handler.removeCallbacksAndMessages(null)
            connectListener?.onConnectSuccess()

            val data = HashMap<String, String?>()
            data["status"] = "0"
            data["ssid"] = currentSsid.orEmpty()
            // report the connection result as an event
            if (FeatureFlags.enabled) {
                val dimension = TopGoApplication.getJsonConverter().toJson(data)
                val event = JSONObject()
                event.put("event_name", "wifi_connection_status")
                event.put("event_time", System.currentTimeMillis())
                event.put("dimension", JSONObject(dimension))
                GlobalScope.launch(Dispatchers.IO) { ApmEventCacheStore.instance.storeEvent(event) }
            }
        }
    }
    /**
     * Properties initialize top to bottom, so the listeners declared above are already set when
     * these receivers are built. Each receiver is created once and registered again for each
     * attempt.
     */
    var wifiStateReceiver: WifiStateReceiver = WifiStateReceiver(wifiEnabledListener)
    var connectionReceiver: WifiConnectionReceiver =
        WifiConnectionReceiver(connectionListener, wifiManager)
    /**
     * Used only when an old configuration could not be removed and is re-enabled. Any error on
     * this path is reported as ERR_OLD_CONFIG_EXIST whatever error was received, and no event is
     * recorded. It is nullable because releaseReceivers sets it to null, after which that path
     * registers nothing.
     */
    var secondConnectionReceiver: WifiConnectionReceiver? = WifiConnectionReceiver(
        object : WifiConnectListener {
            override fun onConnectError(connectionError: WifiPeapConnErr) {
                Logger2.logDebug(tag, "DIDN'T CONNECT TO WIFI " + WifiPeapConnErr.ERR_OLD_CONFIG_EXIST)
                unregisterReceiverSafely(mContext, secondConnectionReceiver)
                handler.removeCallbacksAndMessages(null)
                connectListener?.onConnectError(WifiPeapConnErr.ERR_OLD_CONFIG_EXIST)
            }

            override fun onConnectSuccess() {
                Logger2.logDebug(tag, "CONNECTED SUCCESSFULLY")
                unregisterReceiverSafely(mContext, secondConnectionReceiver)
                handler.removeCallbacksAndMessages(null)
                connectListener?.onConnectSuccess()
            }
        },
        wifiManager
    )

    /**
     * Holds the WifiConnectCallback of the current attempt, reached through wifiEnabledListener
     * once the radio reports its state.
     */
    var wifiEnabledCallback: Callback<Boolean>? = null
    /**
     * Replaced on every doConnect call, so an earlier caller stops receiving results once a new
     * attempt starts.
     */
    var connectListener: WifiConnectListener? = null
    /** The SSID doConnect joins; getCurrentSsid() reads the one the system is on. */
    @get:JvmName("getConnectingSsid")
    var currentSsid: String? = null

    /**
     * Fine location permission is required; without it ERR_NO_PERMISSION is reported right away.
     * If the device is on a network, it disconnects first, and a false disconnect result ends the
     * attempt with ERR_ENABLE_WIFI. It then looks for a saved configuration with the same SSID. If
     * none exists, or removing it succeeds, setup passes to WifiConnectCallback. Otherwise the old
     * configuration is re-enabled and watched by secondConnectionReceiver with a timeout.
     */
    @SuppressLint("MissingPermission")
    fun doConnect(
        ssid: String, identity: String, password: String,
        caCert: String, pfxCert: String, isTls: Boolean,
        callback: WifiConnectListener?, trustedServerNames: List<String>?,
        certDomainName: String?, isHiddenSsid: Boolean
    ) {
        Logger2.logDebug(tag, "doConnect ssid = $ssid")
        Logger2.logDebug(tag, "doConnect identity = $identity")
        Logger2.logInfo(tag)
        Logger2.logInfo(tag)
        Logger2.logInfo(tag)
        Logger2.logDebug(tag, "certDomainName = $certDomainName")
        Logger2.logDebug(tag, "doConnect isHiddenSsid = $isHiddenSsid")
        Logger2.logDebug(tag, "doConnect trustedServerNames = $trustedServerNames")
        // The listener is stored before the permission check so that the permission error below
        // reaches this caller.
        connectListener = callback
        unregisterReceiverSafely(mContext, connectionReceiver)
        unregisterReceiverSafely(mContext, wifiStateReceiver)
        val fineLocationPermission = ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            connectListener?.onConnectError(WifiPeapConnErr.ERR_NO_PERMISSION)
            return
        }

        // Set before launching, so the listeners and the delayed recheck compare against this
        // attempt's SSID.
        currentSsid = ssid
        mExternalScope.launch {
            var result = true
            // getCurrentSsid returns an empty string when no network is found; result then stays
            // true and no disconnect is made.
            if (!TextUtils.isEmpty(getCurrentSsid())) {
                result = withContext(Dispatchers.IO) {
                    Logger2.logDebug(tag, "start disconnect")
                    wifiManager.disconnect()
                }
                Logger2.logDebug(tag, " disconnect result = $result")
            }

            withContext(Dispatchers.Main) {
                if (result) {
                    // Both SSIDs pass through SSIDUtils.convertToQuotedString so saved and
                    // requested names compare in one form. lastOrNull picks the last match if
                    // there are duplicates, and a null configuredNetworks list gives -1.
                    val index = wifiManager.configuredNetworks?.lastOrNull {
                        it.SSID != null &&
                                SSIDUtils.convertToQuotedString(it.SSID) == SSIDUtils.convertToQuotedString(ssid)
                    }?.networkId
                        ?: -1

                    Logger2.logDebug(tag, "already exist networkID = $index")
                    // removeNetwork is called only when a match exists. For example, with index 5,
                    // removeNetwork(5) returning true takes the fresh-setup branch, and false
                    // takes the branch that re-enables network 5.
                    if (index == -1 || wifiManager.removeNetwork(index)) {
                        val wifiConnectionCallback = WifiConnectCallback(
                            this@WifiUtils,
                            isTls,
                            ssid,
                            identity,
                            password,
                            caCert,
                            pfxCert,
                            certDomainName,
                            isHiddenSsid,
                            trustedServerNames
                        )
                        wifiEnabledCallback = wifiConnectionCallback
                        // With the radio already on, the callback proceeds at once with true.
                        // Otherwise enableWifi is launched, and the callback stays in
                        // wifiEnabledCallback, where wifiEnabledListener can reach it.
                        if (wifiManager.isWifiEnabled) {
                            wifiConnectionCallback.onCallback(true)
                        } else {
                            mExternalScope.launch { enableWifi() }
                        }
                    } else {
                        Logger2.logDebug(tag, "removeNetwork = false")

                        // Passing true as the second argument asks the system to connect to this
                        // network now.
                        val enableNetwork = wifiManager.enableNetwork(index, true)

                        Logger2.logInfo(tag)

                        if (enableNetwork) {
                            // The timeout is posted before the receiver is registered. Whichever
                            // result reaches secondConnectionReceiver first clears it through
                            // removeCallbacksAndMessages.
                            handler.postDelayed(
                                WifiConnectTimeoutTask(this@WifiUtils, ssid),
                                connectTimeoutMillis
                            )
                            // The receiver is given the SSID to match and the connectivity manager
                            // to check, both set fresh for each attempt.
                            val receiver = secondConnectionReceiver?.apply {
                                this.connectedSsid = ssid
                                this.connectivityManager = this@WifiUtils.connectivityManager
                            }

                            val intentFilter =
                                IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                            // If releaseReceivers has already nulled the receiver, or registration
                            // throws, nothing listens and only the timeout task can end the
                            // attempt.
                            if (receiver != null) {
                                try {
                                    mContext.registerReceiver(receiver, intentFilter)
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            connectListener?.onConnectError(WifiPeapConnErr.ERR_OLD_CONFIG_EXIST)
                        }
                    }
                } else {
                    connectListener?.onConnectError(WifiPeapConnErr.ERR_ENABLE_WIFI)
                }
            }
        }
    }

    /**
     * 断开连接，但不移除配置信息
     */
    @SuppressLint("MissingPermission")
    fun doDisconnect(ssid: String, listener: DisconnectCallback) {
        Logger2.logDebug(tag, "doDisconnect ssid = $ssid")
        val index = wifiManager.configuredNetworks?.lastOrNull {
            val value = SSIDUtils.convertToQuotedString(it.SSID)
            val expectedValue = SSIDUtils.convertToQuotedString(ssid)
            !TextUtils.isEmpty(value) && !TextUtils.isEmpty(expectedValue) && value == expectedValue
        }?.networkId ?: -1

        mExternalScope.launch {
            val result = withContext(Dispatchers.IO) {
                wifiManager.disableNetwork(index)
            }
            withContext(Dispatchers.Main) {
                Logger2.logDebug(tag, "doDisconnect ssid = $ssid result = $result")
                if (result) {
                    listener.onDisconnectSuccess()
                } else {
                    listener.onDisconnectError()
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun doDisconnectAndRemove(ssid: String, listener: DisconnectCallback?) {
        Logger2.logDebug(tag, "doDisconnectAndRemove ssid=$ssid")

        val index = wifiManager.configuredNetworks?.lastOrNull {
            val value = SSIDUtils.convertToQuotedString(it.SSID)
            val expectedValue = SSIDUtils.convertToQuotedString(ssid)
            !TextUtils.isEmpty(value) && !TextUtils.isEmpty(expectedValue) && value == expectedValue
        }?.networkId ?: -1
        // When no configuration matches, the error is reported right away on the calling thread
        // and no coroutine is launched.
        if (index != -1) {
            // The listener hears whether the disable succeeded or failed.
            mExternalScope.launch {
                val result = withContext(Dispatchers.IO) {
                    // removeNetwork's return value is not used; only the disable result decides
                    // the outcome.
                    val disabled = wifiManager.disableNetwork(index)
                    // Removal runs only after the disable above has finished.
                    wifiManager.removeNetwork(index)
                    disabled
                }
                withContext(Dispatchers.Main) {
                    if (result) {
                        listener?.onDisconnectSuccess()
                    } else {
                        listener?.onDisconnectError()
                    }
                }
            }
        } else {
            listener?.onDisconnectError()
        }
    }

    /**
     * The first source is WifiInfo, accepted only when its SSID is not the unknown-SSID
     * placeholder, is non-empty, and the device has a nonzero IP address. Otherwise it falls back
     * to the Wi-Fi NetworkInfo's extraInfo. Whatever quoting the system uses is kept, and the
     * result is an empty string when both sources give nothing.
     */
    fun getCurrentSsid(): String {
        var ssid: String? = null

        val info: WifiInfo? = wifiManager.connectionInfo
        if (info != null) {
            if (!info.ssid.contains("unknown ssid") && info.ssid.isNotEmpty() && info.ipAddress != 0) {
                ssid = info.ssid
            }
        }

        if (TextUtils.isEmpty(ssid)) {
            val systemService = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo: NetworkInfo? = systemService.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (networkInfo != null) {
                ssid = networkInfo.extraInfo
                Logger2.logInfo(tag)
            }
        }

        return ssid ?: ""
    }

    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class,
        JSONException::class
    )
    /**
     * A JSON array of names is read from the asset wifi_cert_trust_ca.json, and each
     * AndroidCAStore certificate whose first subject CN or OU equals a name is kept. A read
     * failure is logged and leaves the text empty. An empty asset falls back to the system store,
     * capped at 100: with 150 certificates, subList(100, 150).clear() leaves the first 100.
     * Malformed JSON throws JSONException.
     */
    fun getTrustedCaCertificates(): ArrayList<X509Certificate> {
        val app = TopGoApplication.getInstance()
        val builder = StringBuilder()
        try {
            val reader = app.assets.open("wifi_cert_trust_ca.json")
            val inputStreamReader = InputStreamReader(reader)
            val bufferedReader = BufferedReader(inputStreamReader)
            var temp: String?
            bufferedReader.use {
                while (bufferedReader.readLine().also { temp = it } != null) {
                    builder.append(temp)
                }
            }
        } catch (e: IOException) {
            Logger2.logError(tag, "getAssetsJson error", e)
        }

        val x509certificates: ArrayList<X509Certificate>

        val jsonString = builder.toString()
        if (!TextUtils.isEmpty(jsonString)) {
            val array = JSONArray(jsonString)
            x509certificates = ArrayList()
            // Calling load(null, null) is needed before the store can list aliases.
            val ks = KeyStore.getInstance("AndroidCAStore")
            ks.load(null, null)
            val aliases = ks.aliases()
            while (aliases.hasMoreElements()) {
                val alias = aliases.nextElement()
                val cert = ks.getCertificate(alias)
                val x509cert = cert as X509Certificate
                // The check runs once per name, so a certificate that matches two entries, one by
                // CN and one by OU, is added twice.
                for (i in 0 until array.length()) {
                    val cn = array.getString(i)
                    // keep the certificate when its subject CN or OU equals the trusted name
                    val principal = try {
                        // The DER-encoded TBS part is parsed again with Bouncy Castle to read the
                        // subject's attributes. A parse failure is rethrown as
                        // CertificateEncodingException.
                        X509Principal(
                            X509Name.getInstance(
                                TBSCertificateStructure.getInstance(
                                    ASN1Primitive.fromByteArray(x509cert.tbsCertificate)
                                ).subject
                            )
                        )
                    } catch (e: IOException) {
                        throw CertificateEncodingException(e.toString())
                    }

                    val cnVector = principal.getValues(X509Name.CN)
                    val ouVector = principal.getValues(X509Name.OU)

                    // Only the first CN or OU value counts. A missing attribute gives null, which
                    // never equals a name from the array.
                    val isTrustedCert = cnVector.getOrNull(0) == cn ||
                            ouVector.getOrNull(0) == cn
                    if (isTrustedCert) {
                        x509certificates.add(x509cert)
                    }
                }
            }
        } else {
            x509certificates = getSystemCaCertificates()
            if (x509certificates.size >= 100) {
                x509certificates.subList(100, x509certificates.size).clear()
            }
        }

        return x509certificates
    }

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun getSystemCaCertificates(): ArrayList<X509Certificate> {
        val x509certificates = ArrayList<X509Certificate>()
        val ks = KeyStore.getInstance("AndroidCAStore")
        ks.load(null, null)
        val aliases = ks.aliases()
        while (aliases.hasMoreElements()) {
            val alias = aliases.nextElement()
            val cert = ks.getCertificate(alias)
            val x509cert = cert as X509Certificate
            x509certificates.add(x509cert)
        }
        return x509certificates
    }

    /**
     * Pending handler tasks are not removed here, so a delayed recheck or timeout can still run
     * after release and will find connectListener null.
     */
    fun releaseReceivers() {
        unregisterReceiverSafely(mContext, connectionReceiver)
        unregisterReceiverSafely(mContext, wifiStateReceiver)
        unregisterReceiverSafely(mContext, secondConnectionReceiver)
        wifiEnabledCallback = null
        connectListener = null
        secondConnectionReceiver = null
    }

    fun isConnectedToSsid(ssid: String?): Boolean {
        return isAlreadyConnected(wifiManager, connectivityManager, ssid)
    }

    companion object {

        /**
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered. Swallowing it lets callers such as doConnect unregister without tracking
         * registration.
         */
        fun unregisterReceiverSafely(context: Context, receiver: BroadcastReceiver?) {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                }
            }
        }

        /**
         * A null expected SSID returns false. If WifiInfo has a readable, non-empty SSID and its
         * supplicant state is COMPLETED, FOUR_WAY_HANDSHAKE or GROUP_HANDSHAKE, the SSID
         * comparison is the final answer, with no fallback. For example, a matching SSID in
         * SCANNING state skips to the extraInfo check, while a different SSID in COMPLETED state
         * returns false at once.
         */
        fun isAlreadyConnected(
            wifimanager: WifiManager?,
            connectivityManager: ConnectivityManager?,
            expectsssid: String?
        ): Boolean {
            val wi: WifiInfo? = wifimanager?.connectionInfo
            if (expectsssid == null) {
                return false
            }
            val currentssid: String? = wi?.ssid
            val expectSsid = SSIDUtils.convertToQuotedString(expectsssid)
            Logger2.logDebug("WifiUtils", "isAlreadyConnected expectSsid = $expectSsid current ssid = $currentssid  isconnected = ${currentssid == expectSsid} ipaddr = ${wi?.ipAddress}")
            Logger2.logDebug("WifiUtils", "isAlreadyConnected supplicantState = ${wi?.supplicantState} neworkid = ${wi?.networkId}")

            if (wi != null && !wi.ssid.contains("unknown ssid")) {
                if (wi.ssid.isNotEmpty()) {
                    when (wi.supplicantState) {
                        SupplicantState.COMPLETED,
                        SupplicantState.FOUR_WAY_HANDSHAKE,
                        SupplicantState.GROUP_HANDSHAKE -> {
                            val connectedSsid = SSIDUtils.convertToQuotedString(wi.ssid)
                            return connectedSsid == expectSsid
                        }
                        else -> {}
                    }
                }
            }

            val networkInfo = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (networkInfo != null) {
                val extraInfo = networkInfo.extraInfo
                Logger2.logDebug("WifiUtils", "extraInfo = $extraInfo")
                if (extraInfo != null && SSIDUtils.convertToQuotedString(extraInfo) == expectSsid) {
                    return true
                }
            }
            return false
        }
    }
}
