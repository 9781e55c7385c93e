/*
 * Callback pair reporting whether a disconnect succeeded or failed.
 */
package unnamed

interface DisconnectCallback {
    fun onDisconnectSuccess()
    fun onDisconnectError()
}
