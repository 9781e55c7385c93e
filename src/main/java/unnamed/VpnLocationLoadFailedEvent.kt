package unnamed

/** The VPN node list could not be loaded (HomeFragment and VpnSettingFragment subscribe). */
class VpnLocationLoadFailedEvent
