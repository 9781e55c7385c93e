package unnamed

/** Posted (sticky) when the VPN node list has been loaded. */
class VpnLocationLoadFinishEvent
