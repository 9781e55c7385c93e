package unnamed

/**
 * Adds no members. All of its behavior comes from GlobalConfig.Delegate.
 */
class PassiveElement : GlobalConfig.Delegate
