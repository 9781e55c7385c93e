/*
 * Delivers queued events to the bus's subscribers one at a time on the bus's executor. onEvent
 * wraps the topic and payload in an Event and enqueues it. It submits this runner only when the
 * running flag is clear, and checks and sets that flag under this object's lock. run keeps
 * polling, waiting up to a second when the queue is empty. It stops only after a last poll under
 * the same lock also comes back empty.
 */
package unnamed;

import java.util.logging.Level;

public final class EventDispatcher implements Runnable, EventSink {
   public final EventBus bus;
   public final EventQueue queue;
   /**
    * True while a run is scheduled or active; onEvent reads and sets it under this object's lock
    * so it never submits a second concurrent runner.
    */
   public volatile boolean running;

   public EventDispatcher(EventBus bus) {
      this.bus = bus;
      this.queue = new EventQueue();
   }

   @Override
   public void onEvent(EventTopic topic, Object payload) {
      Event event = unnamed.Event.obtain(topic, payload);

      synchronized(this) {
         this.queue.enqueue(event);
         if (!this.running) {
            this.running = true;
            this.bus.executorService.execute(this);
         }

      }
   }

   @Override
   public void run() {
      try {
         while(true) {
            EventQueue queue = this.queue;
            Event event;
            synchronized(queue) {
               if (queue.head == null) {
                  // An empty queue is given at most 1000 ms before the poll, so an idle runner
                  // lingers about a second before it tries to stop.
                  queue.wait(1000L);
               }

               event = queue.poll();
            }

            if (event == null) {
               // Re-check under the dispatcher lock so a concurrent enqueue is not missed
               synchronized(this) {
                  event = this.queue.poll();
                  if (event == null) {
                     this.running = false;
                     return;
                  }
               }
            }

            // Subscribers are invoked outside both locks, so onEvent can keep queuing while a
            // handler runs.
            this.bus.invokeSubscriber(event);
         }
      } catch (InterruptedException e) {
         this.bus.logger.log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
      } finally {
         // Cleared on every exit, including interruption, so the next onEvent submits a fresh run.
         this.running = false;
      }
   }
}
