/*
 * Sends every value of a flow into the channel of the calling scope's channel coroutine, yielding
 * after each value that went in without suspending. invoke collects the flow with a
 * FairChannelEmitter. emit offers each value, and on success gives up the thread through the
 * dispatcher's yield path. When the offer is not accepted, emit suspends in sendSuspend instead.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * 把Flow的数据公平地发送到Channel
 */
public class AsFairChannelCollector(
        private val flow: Flow<Any?>
) : suspend (CoroutineScope2) -> Unit {

    public override suspend fun invoke(scope: CoroutineScope2) {
        val channel = scope.getChannelCoroutine() as ChannelCoroutine<Any>
        flow.collect(FairChannelEmitter(channel))
    }
    //收集器
    class FairChannelEmitter(private val coroutine: ChannelCoroutine<Any>) : Collector<Any?> {
        override suspend fun emit(value: Any?) {
            // Null is swapped for a sentinel, so the channel never receives null itself.
            val v = if (value == null) Symbols.NULL_SYMBOL else value
            val channel = coroutine.channel as AbstractSendChannel<Any>
            if (channel.offerInternal(v) === ChannelSentinels.offerSuccess) {
                //发送成功后让出线程，给其他协程执行的机会
                suspendCoroutineUninterceptedOrReturn<Unit> sc@{ uCont ->
                    val context = uCont.context
                    Logger2.checkCompletion(context)
                    // Without a dispatching continuation there is nothing to yield through, so
                    // emit returns at once.
                    val cont = Logger2.intercepted(uCont) as? DispatchingContinuation ?: return@sc Unit
                    if (cont.dispatcher.isDispatchNeeded(context)) {
                        cont.state = Unit
                        cont.resumeMode = 1
                        cont.dispatcher.dispatchYield(context, cont)
                        return@sc COROUTINE_SUSPENDED
                    }
                    // The marker lets dispatchYield report whether the dispatcher is unconfined;
                    // if it is not, the yield was queued and emit suspends.
                    val marker = YieldMarker()
                    cont.state = Unit
                    cont.resumeMode = 1
                    cont.dispatcher.dispatchYield(context + marker, cont)
                    if (!marker.dispatcherWasUnconfined) return@sc COROUTINE_SUSPENDED
                    //调度器不限制线程时，在当前线程的事件循环里执行
                    val eventLoop = EventLoopHolder.currentLoop()
                    val queue = eventLoop.unconfinedQueue
                    // An empty unconfined queue means no other task is waiting, so no yield is
                    // needed.
                    if (queue == null || queue.head == queue.tail) return@sc Unit
                    if (eventLoop.isUnconfinedLoopActive()) {
                        cont.state = Unit
                        cont.resumeMode = 1
                        eventLoop.dispatchUnconfined(cont)
                        return@sc COROUTINE_SUSPENDED
                    }
                    // Raising the use count marks the loop busy while the continuation runs inline
                    // and the queue is drained; finally always lowers it again.
                    eventLoop.incrementUseCount(true)
                    try {
                        cont.run()
                        while (eventLoop.processUnconfinedEvent()) {}
                    } catch (e: Throwable) {
                        cont.handleFatalException(e, null)
                    } finally {
                        eventLoop.decrementUseCount(true)
                    }
                    Unit
                }
            } else {
                channel.sendSuspend(v)
            }
        }
    }
}
