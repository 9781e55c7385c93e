/*
 * Job state with no listener list, reported as Active or New according to the constructor flag.
 */
package unnamed

internal class EmptyState(private val active: Boolean): JobHolder {
    override val isActive: Boolean
        get() = active
    override val list: NodeList?
        get() = null

    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
