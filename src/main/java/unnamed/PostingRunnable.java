/*
 * Queues events and submits itself to the bus's executor once for each event it queues. Each run
 * polls one event and passes it to the bus to invoke the subscriber. A run that finds nothing
 * queued throws IllegalStateException.
 */
package unnamed;

public class PostingRunnable implements Runnable, EventSink {
	public final EventQueue postingQueue;
	public final EventBus eventBus;

	public PostingRunnable(EventBus eventBus) {
		this.eventBus = eventBus;
		postingQueue = new EventQueue();
	}

	@Override
	public void enqueue(EventTopic topic, Object data) {
		Event obtain = Event.obtain(topic, data);
		postingQueue.offer(obtain);
		eventBus.executor.execute(this);
	}

	@Override
	public void run() {
		Event event = postingQueue.poll();
		if (event == null) {
			throw new IllegalStateException("No pending post available");
		}
		eventBus.invokeSubscriber(event);
	}
}
