package unnamed

/**
 * Runnable base holding a millisecond delay and a state; the no-argument constructor uses 0 and
 * ZeroSource.
 */
abstract class TimedTask(@JvmField var delayMillis: Long, @JvmField var state: Disposable?) : Runnable {

    constructor() : this(0L, ZeroSource)
}
