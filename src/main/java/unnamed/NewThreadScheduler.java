/*
 * RxJava scheduler; every worker that a() creates gets the shared RxNewThreadScheduler factory.
 */
package unnamed;

import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends r51 {

    public static final RxThreadFactory THREAD_FACTORY;
    public final ThreadFactory threadFactory;

    static {

        // Reads the rx2.newthread-priority system property, defaulting to normal priority, and
        // clamps it to 1..10. For example, 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY,
                        Integer.getInteger(
                                "rx2.newthread-priority",
                                Thread.NORM_PRIORITY
                        )
                )
        );
        THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority);
    }

    public NewThreadScheduler() {
        this.threadFactory = THREAD_FACTORY;
    }

    @Override
    public r51.b a() {
        return new u71(threadFactory);
    }
}
