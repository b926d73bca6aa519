package app.core.thread;

import java.util.concurrent.ThreadFactory;

/**
 * Factory to create reusable instances of {@link ThreadFactory}
 */
public final class ThreadFactories {

    /**
     * Creates instance of {@link ThreadFactory}
     *
     * @return {@link ThreadFactory} instance
     */
    public static ThreadFactory createFactory() {
        // Each call returns a new factory instance; nothing is cached or shared between callers.
        return new PriorityThreadFactory();
    }
}
