/*
 * Implements ChannelClause without adding any members of its own.
 */
package unnamed

class ChannelClauseB : ChannelClause {
}
