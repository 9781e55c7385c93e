/*
 * Mutable holder for a connection status, error code and message, each nullable.
 */
package unnamed

import com.bytedance.topgo.base.vpn.ConnStatus

class VpnStateInfo(
    var status: ConnStatus?,
    var errorCode: Int?,
    var message: String?
)
