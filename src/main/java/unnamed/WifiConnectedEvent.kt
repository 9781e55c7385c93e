package unnamed

/** Posted when the employee Wi-Fi set up by certificate is connected. */
class WifiConnectedEvent
