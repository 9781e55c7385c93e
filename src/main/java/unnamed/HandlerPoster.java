/*
 * Delivers queued events to the EventBus subscriber on the looper's thread. enqueue adds an event
 * and sends a handler message if none is pending. handleMessage invokes the subscriber for each
 * queued event until the queue is empty or maxMillisPerRun has elapsed; in the latter case it
 * posts a new message so the looper can run other messages in between. handlerActive, guarded by
 * this, records whether a drain message is queued or running.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

/**
 * Posts events on the thread of the given looper.
 *
 */
public class HandlerPoster extends Handler implements EventSink {

    public final EventQueue queue;
    public final int maxMillisPerRun;

    public final EventBus subscriber;
    /**
     * True while a drain message is queued or running; set in enqueue under the lock, cleared
     * under the lock when the queue is found empty, and reset in the finally block.
     */
    public boolean handlerActive;

    public HandlerPoster(EventBus subscriber, Looper looper, int maxMillisPerRun) {
        super(looper);
        this.subscriber = subscriber;
        this.maxMillisPerRun = maxMillisPerRun;
        queue = new EventQueue();
    }

    @Override
    public void enqueue(EventTopic topic, Object event) {
        Event pendingPost = Event.obtain(topic, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // Only the first enqueue after the handler goes idle sends a message; later events
            // just join the queue the running drain will reach.
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                // The first poll is outside the lock. An empty result is checked again under the
                // lock, where handlerActive is also cleared, so an event enqueued in between is
                // either polled here or makes enqueue send a new message.
                Event pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                subscriber.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // For example, with a 10 ms limit and 4 ms per event, three events run before the
                // handler posts itself again.
                if (timeInMethod >= maxMillisPerRun) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // handlerActive stays true only when a new message was sent. If a subscriber throws,
            // it is cleared, so the next enqueue sends a fresh message.
            handlerActive = rescheduled;
        }
    }
}
