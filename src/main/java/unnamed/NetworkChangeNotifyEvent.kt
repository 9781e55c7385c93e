package unnamed

/** Posted (sticky) when a clearly faster VPN node than the connected Auto node was found. */
class NetworkChangeNotifyEvent
