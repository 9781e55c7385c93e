/*
 * Runs the stored action on every callback; the Boolean-cast value is unused.
 */
package unnamed

class BooleanCallbackAdapter<T>(val action: () -> Unit) : Callback<T> {
    override fun onCallback(t: T?) {
        t as Boolean?
        action()
    }
}
