/*
 * Declares a class that implements Selectable and adds no members.
 */
package unnamed

class ChannelClauseFactory : Selectable
