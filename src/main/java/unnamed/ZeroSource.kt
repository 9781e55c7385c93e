/*
 * Task context singleton whose mode is 0 and whose afterTask does nothing.
 */
package unnamed

object ZeroSource : TaskContext {
    override fun afterTask() {}

    override val taskMode: Int
        get() = 0
}
