/*
 * Forwards every callback value, including null, unchanged to the wrapped action.
 */
package unnamed

class CallbackAdapter(private val action: (Any?) -> Unit) : Callback<Any?> {
    override fun onCallback(o: Any?) {
        action(o)
    }
}
