/*
 * Pairs a value with its index, with data-class equality and destructuring.
 */
package unnamed

public data class IndexedValue<out T>(public val index: Int, public val value: T)
