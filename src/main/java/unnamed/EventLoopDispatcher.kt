/*
 * Abstract dispatcher that fulfils Delay's timeout by passing each request to
 * Logger2.scheduleTimeout and returning its handle.
 */
package unnamed

abstract class EventLoopDispatcher : pe1(), Delay {
    /**
     * 超时任务交给默认的延时执行器处理
     */
    override fun invokeOnTimeout(
        timeMillis: Long,
        block: Runnable
    ): DisposableHandle {
        return Logger2.scheduleTimeout(timeMillis, block)
    }
}
