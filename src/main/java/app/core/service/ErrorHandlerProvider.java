package app.core.service;

/**
 * Provides the handler for network errors
 */
public interface ErrorHandlerProvider {

    /**
     * Gets a final instance of an error handler
     * @return Reference to error handler
     */
    ErrorHandler getErrorHandler();
}
