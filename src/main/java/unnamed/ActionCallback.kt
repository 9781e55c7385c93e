/*
 * Adapts a FeishuLoginLauncher to the Callback interface, invoking it whatever value arrives.
 */
package unnamed

class ActionCallback<T>(private val callback: FeishuLoginLauncher) : Callback<Any?> {
    override fun onCallback(t: Any?) {
        callback.invoke()
    }
}
