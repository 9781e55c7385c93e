/*
 * Object that holds DefaultDelayExecutor as a shared Delay, exposed as a plain Java field.
 */
package unnamed

object DispatcherHolder {
    /**
     * 默认的延时执行实现
     */
    @JvmField
    val dispatcher: Delay = DefaultDelayExecutor
}
