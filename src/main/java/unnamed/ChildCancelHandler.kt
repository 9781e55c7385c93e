/*
 * Parent-check job for the given TaskJob whose childCancelled returns false for every cause.
 */
package unnamed

class ChildCancelHandler constructor(job: TaskJob) : ParentCheckJob(job)
{
    override fun childCancelled(cause: Throwable): Boolean = false

}
