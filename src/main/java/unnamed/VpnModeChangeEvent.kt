package unnamed

/** Posted when the VPN mode changed (success) or a mode change failed. */
class VpnModeChangeEvent(@JvmField val success: Boolean)
