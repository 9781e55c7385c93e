package unnamed

abstract class JobNodeBase<out J : Job>(@JvmField val job: J) : CancelHandler(), DisposableHandle, Incomplete {
    override fun isActive(): Boolean = true

    override val list: NodeList2? get() = null

    override fun dispose() {
        val jobSupport = job as JobSupport
        // While this node is the sole state, CAS it to EMPTY, retrying on contention; a different
        // node as state ends the loop unchanged.
        do {
            val state = jobSupport.state
            if (state !is JobNodeBase<*>) {
                // Not a single-node state: unlink this node if the state still keeps a list
                if (state is Incomplete && state.list != null) {
                    remove()
                }
                return
            }
        } while (state === this && !JobSupport._state.compareAndSet(jobSupport, state, EMPTY))
    }
}
