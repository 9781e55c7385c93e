package unnamed

/** The last VPN connection (node id, mode, protocol), stored so an abnormal close can be reported. */
class VpnConnectEvent {
    var id: Int = 0
    var mode: String? = null
    var proto: Int = 0
}
