/*
 * Exposes two named marker objects as static Java fields on the companion.
 */
package unnamed

class RetryDecision {
    companion object {
        // 无决策
        @JvmField
        val NO_DECISION: Any = Symbol("NO_DECISION")

        // 原子性重试
        @JvmField
        val RETRY_ATOMIC: Any = Symbol("RETRY_ATOMIC")
    }
}
