package unnamed

/** Posted once the app is bound to the VPN service. */
class VpnServiceBindEvent
