/*
 * Top-level Kotlin shortcuts that forward straight to Logger2, with msg defaulting to null and
 * toast duration to a short toast. logI and logInfo, logD and logDebug, and logE and logError are
 * pairs with identical behaviour.
 */
package unnamed

/** Short forms of the client's log calls (see [Logger2]). */
fun logI(tag: String?, msg: String? = null) = Logger2.logInfo(tag, msg)

fun logD(tag: String?, msg: String? = null) = Logger2.logDebug(tag, msg)

fun logE(tag: String?, msg: String? = null, t: Throwable? = null) = Logger2.logError(tag, msg, t)

fun logInfo(tag: String?, msg: String? = null) = Logger2.logInfo(tag, msg)

fun logDebug(tag: String?, msg: String? = null) = Logger2.logDebug(tag, msg)

fun logError(tag: String?, msg: String? = null, t: Throwable? = null) = Logger2.logError(tag, msg, t)

fun showToast(text: CharSequence?, duration: Int = android.widget.Toast.LENGTH_SHORT) = Logger2.showToast(text, duration)

fun showToast(resId: Int, duration: Int = android.widget.Toast.LENGTH_SHORT) = Logger2.showToast(resId, duration)
