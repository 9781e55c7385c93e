/*
 * Default coroutine dispatcher that refuses to close and also provides a bounded IO dispatcher on
 * top of itself.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

internal object DefaultDispatcher : ThreadPoolDispatcher() {

    override fun close(): Unit = throw UnsupportedOperationException("Dispatchers.Default cannot be closed")

    override fun toString(): String = "Dispatchers.Default"

    /**
     * The parallelism comes from Logger2.systemProp for that property, with a fallback of the
     * larger of 64 and the processor count: 8 processors gives 64, 96 processors gives 96.
     */
    public val IO: CoroutineDispatcher = LimitedParallelismDispatcher(
        this,
        Logger2.systemProp(
            "kotlinx.coroutines.io.parallelism",
            64.coerceAtLeast(ProcessorInfo.AVAILABLE_PROCESSORS)
        ),
        "Dispatchers.IO",
        1
    )
}
