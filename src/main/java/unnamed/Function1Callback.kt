/*
 * Adapts a one-argument function to Callback, forwarding each callback value to it.
 */
package unnamed

class FunctionCallback(private val function: Function1<Any?, Any?>) : Callback<Any?> {
    override fun onCallback(o: Any?) {
        function.invoke(o)
    }
}
