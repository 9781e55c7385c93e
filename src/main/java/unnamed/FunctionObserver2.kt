/*
 * LiveData observer that passes each changed value to the wrapped function and discards its
 * result.
 */
package unnamed

import androidx.lifecycle.Observer

class FunctionObserver2(private val function: Function1<Any?, Any?>) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
