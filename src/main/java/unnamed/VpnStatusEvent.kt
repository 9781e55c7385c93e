/*
 * Mutable snapshot of VPN connection state, mode, node, send and receive rates and time, with a
 * toString that lists every field.
 */
package unnamed

class VpnStatusEvent(
    var isConnected: Boolean,
    var mode: Int,
    var node: String,
    var sendQps: Double,
    var receiveQps: Double,
    var time: String
) {
    override fun toString(): String {
        return "VpnStatusEvent(isConnected=$isConnected, mode=$mode, node='$node', sendQps=$sendQps, receiveQps=$receiveQps, time='$time')"
    }
}
