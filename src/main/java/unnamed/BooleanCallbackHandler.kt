/*
 * Runs the stored target function whenever a callback arrives, whatever value it carries.
 */
package unnamed

class BooleanCallbackHandler<T>(val target: () -> T) : Callback {
    override fun onCallback(o: Any?) {
        val result = o as Boolean?
        target()
    }
}
