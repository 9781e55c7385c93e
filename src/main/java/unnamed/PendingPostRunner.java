/*
 * Each run asks its own queue's a() for the next item and hands it to eventBus.c. If a() returns
 * null, run throws IllegalStateException instead of doing nothing.
 */
package unnamed;

public class PendingPostRunner implements Runnable {
    public final a51 pendingPostQueue;
    public final v41 eventBus;

    public PendingPostRunner(v41 eventBus) {
        this.eventBus = eventBus;
        pendingPostQueue = new a51();
    }

    @Override
    public void run() {
        z41 pendingPost = pendingPostQueue.a();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.c(pendingPost);
    }
}
