package unnamed

/** Posted when a round of node pings has finished. */
class PingFinishedEvent
