package app.core.service;

import app.core.log.Logger;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

/**
 * Listens to callbacks from the Request result and forwards them to a {@link ResponseListener}.
 */
public final class ResultCallback<T> extends BaseCallback<T> {
    protected ResponseListener<T> listener;
    protected ErrorHandler requestInfo;
    protected RequestTask call;

    /**
     * Creates a new instance with passed strategies.
     *
     * @param callback Handle for the final result callback.
     * @param handler  Network error handler used as a fallback.
     */
    public ResultCallback(final ResponseListener<T> callback, final ErrorHandler handler) {
        // The handler may be null when RequestRunner has no ErrorHandlerProvider.
        this.requestInfo = handler;
        this.listener = callback;
    }

    /**
     * Attaches a reference to the request, the last one triggered. Keep track of this on the client to close it.
     *
     * @param call Object that encapsulates the call that is being used here.
     */
    final void attachCall(final RequestTask call) {
        this.call = call;
    }

    /**
     * Performs all the logic before calling.
     */
    final void notifyStart() {
        this.listener.onStart();
    }

    public final void deliverResult(final T result) {
        // attachCall must run first; otherwise call is null.
        this.call.deliverResult(result);
    }

    public final void deliverError(final java.lang.Throwable result) {
        // A call that fails before it is sent has no task yet; RequestRunner then tells the result
        // callback itself.
        if (this.call != null) {
            this.call.deliverError(result);
        }
    }

    @Override
    public final void onSuccess(final java.lang.String content) {
        this.listener.onSuccess(content);
    }

    @Override
    public final void onFailure(final java.lang.Throwable error) {
        try {
            if (this.requestInfo != null) {
                // Only transport IOExceptions are considered here; HTTP status failures are
                // excluded.
                if (error instanceof IOException && !(error instanceof HttpResponseException)) {
                    // The handler is looked up for network errors, but not notified
                    ErrorHandler handler = this.requestInfo;
                }
            }
        } catch (Throwable childError) {
            Logger.verbose(childError, "Failed to handle network error handler notification.");
        }
        // The listener is always told, even if the error handler lookup throws.
        this.listener.onError(error);
    }
}
