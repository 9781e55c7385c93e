/*
 * Declares an empty class whose only content is its gg1 supertype.
 */
package unnamed

class ChannelFactoryConflated : gg1 {
}
