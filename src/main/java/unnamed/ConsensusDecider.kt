package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

@Suppress("UNCHECKED_CAST")
abstract class ConsensusDecider<in T> : OpDescriptor() {

    companion object {
        private val consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(
                ConsensusDecider::class.java,
                Any::class.java, "_consensus"
        )
    }

    /**
     * NO_DECISION means undecided. It is replaced at most once and never changes after that.
     */
    @Volatile
    private var _consensus: Any? = RetryDecision.NO_DECISION

    open fun getPriority(): Long = 0

    /**
     * Makes a decision on the first irrevocable call of this function
     * and later invocations of this function return previous decision.
     */
    fun decide(decision: Any?): Any? {
        val current = _consensus
        if (current !== RetryDecision.NO_DECISION) return current
        // A failed CAS means another caller decided first, so its value is returned and every
        // caller agrees.
        if (!consensusUpdater.compareAndSet(this, RetryDecision.NO_DECISION, decision)) return _consensus
        return decision
    }

    val isDecided: Boolean get() = _consensus !== RetryDecision.NO_DECISION

    /**
     * Computes the value to decide on for [affected]; called while no decision is made yet.
     */
    abstract fun prepare(affected: T): Any?

    /**
     * Applies the decided outcome to [affected].
     */
    abstract fun complete(affected: T, failure: Any?)

    final override fun perform(affected: Any?): Any? {
        var decision = _consensus
        // prepare runs only while undecided and may still lose the race. complete therefore gets
        // the decided value.
        if (decision === RetryDecision.NO_DECISION) decision = decide(prepare(affected as T))
        complete(affected as T, decision)
        return decision
    }

    @Suppress("UNCHECKED_CAST")
    override val atomicOp: ConsensusDecider<*>
        get() = this
}
