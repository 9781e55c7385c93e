/*
 * Linked node interface exposing a ya1 element and the following node.
 */
package unnamed

interface KeyedNode {

    fun getElement(): ya1

    fun next(): KeyedNode
}
