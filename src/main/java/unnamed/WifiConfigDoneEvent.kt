package unnamed

/** Sticky: the employee Wi-Fi was configured; MainActivity then removes the SSIDs the setting retires. */
class WifiConfigDoneEvent
