/*
 * Carries a VPN connection's mode, node, send and receive rates and time, with a readable
 * toString.
 */
package unnamed

class VpnConSuccessEvent(
    var mode: Int,
    var node: String,
    var sendQps: Double,
    var receiveQps: Double,
    var time: String
) {
    override fun toString(): String {
        return "VpnConSuccessEvent(mode=$mode, node='$node', sendQps=$sendQps, receiveQps=$receiveQps, time='$time')"
    }
}
