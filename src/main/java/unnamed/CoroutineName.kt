/*
 * Coroutine context element that carries no name: its parent is given null, and its equality, hash
 * and text use no instance data.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineName protected constructor() : ContextElement(null) {
    companion object Key : CoroutineContext.Key<CoroutineName>

    /**
     * Any two CoroutineName instances are equal, which matches the constant hash of 0.
     */
    override fun equals(obj: Any?): Boolean {
        if (this !== obj) {
            return obj is CoroutineName
        }
        return true
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "CoroutineName(null)"
    }
}
