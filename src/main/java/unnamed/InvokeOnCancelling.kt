/*
 * Cancellation handler attached to a ParentJob that calls its callback once at most, even when
 * cancellation is signalled more than once or from several threads.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class InvokeOnCancelling(
    job: ParentJob,
    private val handler: (Throwable?) -> Unit
) : ScopedHolder<ParentJob>(job) {
    /**
     * 0 means the handler has not run and 1 means it has; the field is changed only through
     * INVOKED_UPDATER.
     */
    @Volatile
    private var _invoked = 0
    companion object {
        /**
         * The updater finds the field by the name "_invoked", so renaming the field breaks it at
         * runtime.
         */
        private val INVOKED_UPDATER: AtomicIntegerFieldUpdater<InvokeOnCancelling> =
            AtomicIntegerFieldUpdater.newUpdater(InvokeOnCancelling::class.java, "_invoked")
    }

    override fun handleCancellation(cause: Throwable?) {
        // the handler runs at most once
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            handler.invoke(cause)
        }
    }

    /**
     * Invoking this object goes through the same compare-and-set guard as handleCancellation.
     */
    override fun invoke(cause: Throwable?) = handleCancellation(cause)

    override fun toString(): String = "InvokeOnCancelling[${InvokeOnCancelling::class.java.simpleName}@${Logger2.hexAddress(this)}]"
}
