/*
 * LiveData observer that hands each changed value to the wrapped function.
 */
package unnamed

import androidx.lifecycle.Observer

class LambdaObserver<T> constructor(private val function1: Function1<T, Unit>) : Observer<T> {
    override fun onChanged(t: T) {
        function1.invoke(t)
    }
}
