package unnamed

/** Posted (sticky) when the VPN node changed (success) or a node change failed. */
class VpnLocationChangeEvent(@JvmField val success: Boolean)
