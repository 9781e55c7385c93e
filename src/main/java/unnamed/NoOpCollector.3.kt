package unnamed

/**
 * Has no body, so it adds nothing beyond what Collector declares.
 */
class NoOpCollector : Collector
