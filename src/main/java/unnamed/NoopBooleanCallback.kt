/*
 * Callback that casts its argument to Boolean and otherwise does nothing.
 */
package unnamed

object NoopBooleanCallback : Callback<Any?> {
    override fun onCallback(o: Any?) {
        val aBoolean = o as Boolean
    }
}
