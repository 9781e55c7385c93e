/*
 * Runs the given lambda on every callback, whatever the status.
 */
package unnamed

class RetryCallback(private val lambda: () -> Unit) : Callback<Boolean?> {
    override fun onCallback(status: Boolean?) {
        lambda()
    }
}
