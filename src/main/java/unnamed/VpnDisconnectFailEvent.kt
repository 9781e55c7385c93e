package unnamed

/** Posted when a VPN disconnect failed. */
class VpnDisconnectFailEvent
