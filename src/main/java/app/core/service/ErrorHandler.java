package app.core.service;

/**
 * Base class for handlers of network errors
 */
public abstract class ErrorHandler {
}
