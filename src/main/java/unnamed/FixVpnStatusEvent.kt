package unnamed

/** Asks the home screen to bring its VPN card back in line with the VPN's state (HomeFragment.fixVpnStatus). */
class FixVpnStatusEvent
