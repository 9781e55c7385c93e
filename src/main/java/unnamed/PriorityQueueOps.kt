/*
 * Exposes a mutable priority plus peek and add for PriorityHeap nodes.
 */
package unnamed

interface PriorityQueueOps {
    var priority: Int

    fun peek(): PriorityHeap<*>?
    fun add(node: PriorityHeap<*>?)
}
