/*
 * Carries one logged message, its level and optional throwable from Logger.enqueue onto Logger's
 * single-thread executor, which queues it only while a listener is set.
 */
package app.core.log;

final class LogTask implements Runnable {
    final java.lang.Throwable error;
    final java.lang.String message;
    final int level;

    LogTask(final java.lang.Throwable error, final java.lang.String message, final int level) {
        this.error = error;
        this.message = message;
        this.level = level;
    }

    @Override
    public final void run() {
        try {
            LogListener listener;
            java.lang.Throwable error;
            int level;

            // The listener is looked up, but it is not notified here
            listener = Logger.listener;

            // Without a throwable, the message is wrapped in a new Exception, so an error object
            // exists either way.
            if (this.error == null) {
                error = new Exception(this.message);
            } else {
                error = this.error;
            }

            level = this.level;
        } catch (Exception ignored) {
        }
    }
}
