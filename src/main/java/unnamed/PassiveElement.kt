package unnamed

/**
 * Adds no members. All of its behavior comes from gp.
 */
class PassiveElement : GlobalConfig.Delegate
