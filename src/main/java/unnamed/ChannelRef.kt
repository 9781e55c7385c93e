/*
 * Holds one JobHolder in a field exposed to Java as channel.
 */
package unnamed

class ChannelRef(
    @JvmField val channel: JobHolder
)
