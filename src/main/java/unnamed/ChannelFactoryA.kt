/*
 * Implements ChannelFactory without adding any members of its own.
 */
package unnamed

class ChannelFactoryA : ChannelFactory {
}
