/*
 * Singleton continuation state whose only behavior is rendering itself as "Active".
 */
package unnamed

object ActiveState : ContinuationState {
    override fun toString(): String {
        return "Active"
    }
}
