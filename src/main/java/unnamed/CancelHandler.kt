/*
 * A linked-list node that also acts as a Throwable-to-UnitValue function. Subclasses react to a
 * cancellation cause in handleCancellation.
 */
package unnamed

abstract class CancelHandler : LinkedNode(), Transform<Throwable, UnitValue> {
    abstract fun handleCancellation(cause: Throwable)
}
