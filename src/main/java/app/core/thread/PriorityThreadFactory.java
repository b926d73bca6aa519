package app.core.thread;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory for new Threads with configurable priority.
 */
final class PriorityThreadFactory implements ThreadFactory {

    /**
     * Applied to every thread this factory creates; fixed at construction.
     */
    final int priority;

    /**
     * Constructor for the priority based thread factory.
     */
    PriorityThreadFactory() {
        // Below Thread.NORM_PRIORITY (5), so these threads yield to normal-priority work.
        this.priority = 3;
    }

    /**
     * Creates a new {@link Thread} for a given {@link Runnable}
     *
     * @param runnable Runnable to execute on the new thread
     * @return Thread instance with runnable prepared for execution.
     */
    @Override
    public final Thread newThread(final Runnable runnable) {
        Thread thread;
        // The thread is returned unstarted; the caller or executor must start it.
        thread = new Thread(runnable);
        thread.setPriority(this.priority);
        return thread;
    }
}
