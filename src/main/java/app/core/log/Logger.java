package app.core.log;

import app.core.buffer.BoundedList;
import app.core.thread.ThreadFactories;
import app.util.Formatter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static logging class to compose logging messages, write them to the system log and publish it to registered LogListeners.
 *
 */
public final class Logger {
    /**
     * Shared by all callers; writes go through the synchronized remember method.
     */
    private static BoundedList<java.lang.String> recentMessages = new BoundedList<java.lang.String>();
    /**
     * A single worker thread keeps listener tasks in submission order.
     */
    private static final ExecutorService executor;
    /**
     * While this is null, enqueue submits no tasks.
     */
    static LogListener listener;

    static {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.createFactory());
    }

    /**
     * Public and mutable; setTag changes it only when the new value is not empty.
     */
    public static java.lang.String tag = "applog";

    /**
     * Sets the current tag for the log
     *
     * @param tag value to be used in all log messages
     */
    public static void setTag(final java.lang.String tag) {
        if (!com.common.lang.text.StringUtils.isEmpty(tag)) {
            Logger.tag = tag;
        }
    }

    /**
     * Logger.log a Message in Level.VERBOSE
     *
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void verbose(final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.VERBOSE, null, message, args);
    }

    /**
     * Logger.log an Exception, plus a Message in Level.VERBOSE
     *
     * @param error   to Logger.log
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void verbose(final java.lang.Throwable error, final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.VERBOSE, error, message, args);
    }

    /**
     * Logger.log a Message in Level.INFO
     *
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void info(final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.INFO, null, message, args);
    }

    /**
     * Logger.log a Message in Level.WARNING
     *
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void warn(final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.WARN, null, message, args);
    }

    /**
     * Logger.log an Exception, plus a Message in Level.WARNING
     *
     * @param error   to Logger.log
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void warn(final java.lang.Throwable error, final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.WARN, error, message, args);
    }

    /**
     * Logger.log a Message in Level.ERROR
     *
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void error(final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.ERROR, null, message, args);
    }

    /**
     * Logger.log an Exception, plus a Message in Level.ERROR
     *
     * @param error   to Logger.log
     * @param message to Logger.log, will be formated using Formatter
     * @param args    format arguments
     */
    public static void error(final java.lang.Throwable error, final java.lang.String message, final java.lang.Object... args) {
        Logger.log(android.util.Log.ERROR, error, message, args);
    }

    private static void log(final int level, final java.lang.Throwable error, final java.lang.String message, final java.lang.Object... args) {
        java.lang.String formattedMessage;
        // Formatting happens before the level switch, so every level pays the formatting cost.
        formattedMessage = Formatter.format(message, args);

        if (error != null) {
            // The stack trace is printed for every level, in addition to the Log call below.
            error.printStackTrace();
        }

        // Only ERROR and WARN reach the listener. ERROR, WARN, INFO and unknown levels are kept in
        // recentMessages; VERBOSE and DEBUG are not.
        switch (level) {
            case android.util.Log.ERROR:
                Logger.remember(formattedMessage);
                Logger.enqueue(level, formattedMessage, error);
                android.util.Log.e(Logger.tag, formattedMessage, error);
                break;
            case android.util.Log.WARN:
                Logger.remember(formattedMessage);
                Logger.enqueue(level, formattedMessage, error);
                android.util.Log.w(Logger.tag, formattedMessage, error);
                break;
            case android.util.Log.INFO:
                Logger.remember(formattedMessage);
                android.util.Log.i(Logger.tag, formattedMessage, error);
                break;
            case android.util.Log.VERBOSE:
                android.util.Log.v(Logger.tag, formattedMessage, error);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(Logger.tag, formattedMessage, error);
                break;
            default:
                // An unknown level is logged as an error but is not sent to the listener.
                Logger.remember(formattedMessage);
                android.util.Log.e(Logger.tag, formattedMessage, error);
                break;
        }
    }

    private static void enqueue(final int level, final java.lang.String message, final java.lang.Throwable error) {
        if (Logger.listener != null) {
            // The task holds its own message, level and error; nothing shared is read later except
            // the listener.
            executor.execute(new LogTask(error, message, level));
        }
    }

    /**
     * Synchronized because BoundedList itself has no locking and log can be called from any
     * thread.
     */
    private synchronized static void remember(final java.lang.String message) {
        Logger.recentMessages.add(message);
    }
}
