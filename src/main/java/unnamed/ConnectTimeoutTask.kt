/*
 * Runnable run when a Wi-Fi connect attempt times out; it reports the outcome through the
 * connector's listener.
 */
package unnamed

import com.bytedance.topgo.utils.wifi.WifiPeapConnErr

class ConnectTimeoutTask(private val connectWifiCallback: WifiConnectCallback) : Runnable {

    override fun run() {
        // The receiver is unregistered before the check so that no late broadcast can report a
        // second result after this one.
        connectWifiCallback.connector.unregisterReceiverSafely(connectWifiCallback.connector.context, connectWifiCallback.connector.connectionReceiver)
        // A connection that finished just as the timer fired still counts as success; when the
        // listener is null, nothing is reported either way.
        if (PeapWifiConnector.isAlreadyConnected(connectWifiCallback.connector.wifiManager,
                connectWifiCallback.connector.connectivityManager, connectWifiCallback.ssid)){
                    connectWifiCallback.connector.listener?.onConnectSuccess()
            }
        else {
            connectWifiCallback.connector.listener?.onConnectError(WifiPeapConnErr.ERR_TIMEOUT)
        }
    }
}
