package kotlinx.coroutines.channels

public suspend fun <E> ReceiveChannel<E>.sumByDouble(transform: (E) -> Double): Double {
    var sum: Double = 0.0
    var cause: Throwable? = null
    try {
        for (element in this) {
            sum += transform(element)
        }
    } catch (e: Throwable) {
        // Kept so the finally block cancels the channel with this failure; it is still rethrown.
        cause = e
        throw e
    } finally {
        // The channel is cancelled once it has been consumed, with the failure if there was one.
        cancel(cause?.let { it as? kotlinx.coroutines.CancellationException ?: kotlinx.coroutines.CancellationException("Channel was consumed, consumer had failed", it) })
    }
    return sum
}
