/*
 * Declares a Flow of Any? with no members of its own.
 */
package unnamed

class NoOpFlowListener : Flow<Any?>
