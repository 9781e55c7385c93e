/*
 * Runnable whose run does nothing, for places that require a callback.
 */
package unnamed

object NoOpRunnable : Runnable {
    override fun run() {}
}
