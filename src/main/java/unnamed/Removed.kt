/*
 * Wraps a qk1 node, which prints as Removed[node].
 */
package unnamed

class Removed(@JvmField val node: qk1) {

    override fun toString(): String = "Removed[$node]"
}
