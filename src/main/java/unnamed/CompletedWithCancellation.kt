/*
 * A marker type whose only member is a fixed toString value.
 */
package unnamed

internal class CompletedWithCancellation {
    override fun toString(): String = "CompletedWithCancellation[null]"
}
