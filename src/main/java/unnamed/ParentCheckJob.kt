/*
 * On construction, walks up its parent chain through parent handles and records whether any
 * ancestor handles exceptions. handlesException returns that recorded answer, and onCancelComplete
 * always returns true.
 */
package unnamed

/**
 * Job that handles exceptions when one of its parent jobs does.
 */
open class ParentCheckJob(he: he1?) : le1(true), CompletableHandle {

    val parentCancelling: Boolean

    init {
        initParentJob(he)
        var handles = false
        var job = ((_parentHandle as ParentHandle?) as? ParentHandleNode)?.job as le1?
        while (job != null) {
            if (job.handlesException()) {
                handles = true
                break
            }
            job = ((job._parentHandle as ParentHandle?) as? ParentHandleNode)?.job as le1?
        }
        parentCancelling = handles
    }

    override fun handlesException(): Boolean = parentCancelling

    override fun onCancelComplete(): Boolean = true
}
