/*
 * Declares a class typed as a Flow of nullable values, with no body.
 */
package unnamed

class ChannelFlowCollectorC : Flow<Any?>
