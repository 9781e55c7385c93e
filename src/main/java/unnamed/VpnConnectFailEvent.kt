package unnamed

/** Posted when a VPN connection fails: the failure kind, its code and message. */
class VpnConnectFailEvent(
    @JvmField val status: com.bytedance.topgo.base.vpn.ConnStatus?,
    @JvmField val code: Int?,
    @JvmField val msg: String?
)
