/*
 * Declares a class typed as a Flow of nullable values, with no body.
 */
package unnamed

class ChannelFlowCollectorB : Flow<Any?>
