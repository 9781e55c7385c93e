/*
 * Lazy value computed at most once. After initialization, reads return the volatile field without
 * locking; only early readers contend for the lock, where one of them runs the initializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.Serializable
import kotlin.InitializedLazyImpl

class SynchronizedLazy<T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var _value: Any? = UninitializedValue
    // Guards the first initialization; the instance itself when no lock is given
    private val lock = lock ?: this

    // Serialized as an already initialized value
    private fun writeReplace(): Any = InitializedLazyImpl(value)

    override val value: T
        get() {
            val current = _value
            if (current !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return current as T
            }
            return synchronized(lock) {
                var result = _value
                // Rechecked inside the lock because another thread may have stored the value
                // between the first read and acquiring the lock.
                if (result === UninitializedValue) {
                    // If the initializer throws, the sentinel stays in place, so a later read runs
                    // the initializer again.
                    result = initializer!!()
                    _value = result
                    // Dropping the initializer releases whatever it captured once the value is
                    // stored.
                    initializer = null
                }
                @Suppress("UNCHECKED_CAST")
                result as T
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
