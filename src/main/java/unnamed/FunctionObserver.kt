/*
 * Adapts a receiver lambda into a LiveData Observer that runs it with each emitted value as
 * receiver.
 */
package unnamed

import androidx.lifecycle.Observer

class FunctionObserver<T>(@JvmField val function: T.() -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }
}
