package app.core.log;

/**
 * Receiver of ERROR and WARN entries, set in Logger.listener; while it is null no LogTask is queued.
 */
public interface LogListener {
}
