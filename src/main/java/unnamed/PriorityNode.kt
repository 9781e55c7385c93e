/*
 * Base for nodes compared through their ConsensusDecider: a lower getPriority() value counts as
 * higher priority, and a missing decider on either side yields false.
 */
package unnamed

abstract class PriorityNode {
    fun isHigherPriorityThan(other: PriorityNode): Boolean {
        val self = this.toNode()
        if (self == null) return false
        val otherNode = other.toNode()
        if (otherNode == null) return false
        return self.getPriority() < otherNode.getPriority()
    }

    abstract fun perform(arg: Any?): Any?
    abstract fun toNode(): ConsensusDecider<*>?
    override fun toString(): String = javaClass.simpleName + "@" + Logger2.identityHex(this)
}
